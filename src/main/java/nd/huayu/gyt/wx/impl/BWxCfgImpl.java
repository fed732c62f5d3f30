/*
 * Adapts a PWxCfg row to BWxCfg by reading val from the row it wraps.
 */
package nd.huayu.gyt.wx.impl;

import nd.huayu.gyt.persist.PWxCfg;
import nd.huayu.gyt.wx.BWxCfg;

public class BWxCfgImpl implements BWxCfg{

	PWxCfg wxCfg;
	
	public BWxCfgImpl(PWxCfg wxCfg) {
		this.wxCfg = wxCfg;
	}

	@Override
	public String getVal() {
		return wxCfg.val;
	}

}
