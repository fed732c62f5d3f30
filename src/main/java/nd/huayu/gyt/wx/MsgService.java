/*
 * Stores incoming text messages with an answer and renders text, image or voice replies from the
 * incoming message map.
 */
package nd.huayu.gyt.wx;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public interface MsgService {
	
	public BTextMsg addTextMsg(Map msg) throws UnsupportedEncodingException;
	
	//文本回复信息
	public String msgReturnText(Map map, String res) ;
	
	public String msgReturnImage(Map map, String mediaId) ;
	
	public String msgReturnVoice(Map map, String mediaId) ;
}
