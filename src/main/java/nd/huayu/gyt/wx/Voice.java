/*
 * Holds the media id serialized inside a Voice reply element.
 */
package nd.huayu.gyt.wx;

public class Voice {
	private String MediaId;

	public String getMediaId() {
		return MediaId;
	}

	public void setMediaId(String mediaId) {
		MediaId = mediaId;
	}
	
}
