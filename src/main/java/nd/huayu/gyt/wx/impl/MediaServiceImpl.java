/*
 * Downloads a media file through the media/get API, with the access token and media id fixed for
 * each instance by the constructor.
 */
package nd.huayu.gyt.wx.impl;

import nd.huayu.gyt.util.HttpClient;
import nd.huayu.gyt.wx.MediaService;
import nd.huayu.gyt.wx.WeixinMedia;

public class MediaServiceImpl implements MediaService{

	public String requestUrl = System.getProperty("wx.api", "https://api.weixin.qq.com/cgi-bin") + "/media/get?access_token=ACCESS_TOKEN&media_id=MEDIA_ID";
	public String media_id = "";
	
	
	public MediaServiceImpl(String access_token, String media_id) {
		super();
		// Both placeholders are filled once, so every later call on this instance requests the
		// same media id.
		this.requestUrl = this.requestUrl.replace("ACCESS_TOKEN", access_token).replace("MEDIA_ID", media_id);
		this.media_id = media_id;
	}


	@Override
	public WeixinMedia uploadMedia() {
		return null;
	}


	@Override
	public String downloadMedia(String mediaOwn, String mediaType) {
		
		String retData = "";
		
		
		try {
			// The target directory is built as .../mediaOwn/mediaType/; any exception is printed
			// and an empty string is returned.
			retData = HttpClient.requestFile(requestUrl, "get", "/usr/local/tomcat7/webapps/wx_meida/"+mediaOwn+"/"+mediaType+"/", media_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retData;
	}


}
