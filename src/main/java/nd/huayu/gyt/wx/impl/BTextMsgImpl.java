/*
 * Adapts a PTextMsg row to BTextMsg by returning its answer field; the row is held by reference.
 */
package nd.huayu.gyt.wx.impl;

import nd.huayu.gyt.persist.PTextMsg;
import nd.huayu.gyt.wx.BTextMsg;

public class BTextMsgImpl implements BTextMsg{

	PTextMsg textMsg;
	
	public BTextMsgImpl(PTextMsg textMsg) {
		this.textMsg = textMsg;
	}

	@Override
	public String getAnswer() {
		return textMsg.answer;
	}

}
