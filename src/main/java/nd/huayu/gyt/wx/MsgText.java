/*
 * Outgoing text message, made of the shared header plus Content.
 */
package nd.huayu.gyt.wx;

public class MsgText extends MsgBase{
	private String Content;

	public void setContent(String content) {
		Content = content;
	}
	
}
