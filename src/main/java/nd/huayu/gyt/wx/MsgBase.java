/*
 * Header fields shared by outgoing messages, with setters only. The field names follow the
 * capitalised tags of the WeChat XML.
 */
package nd.huayu.gyt.wx;

public class MsgBase {
	private String ToUserName;
	private String FromUserName;
	private int CreateTime;
	private String MsgType;

	public void setToUserName(String toUserName) {
		ToUserName = toUserName;
	}

	public void setFromUserName(String fromUserName) {
		FromUserName = fromUserName;
	}

	public void setCreateTime(int createTime) {
		CreateTime = createTime;
	}

	public void setMsgType(String msgType) {
		MsgType = msgType;
	}
	
}
