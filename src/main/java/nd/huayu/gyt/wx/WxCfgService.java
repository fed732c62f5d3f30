/*
 * Covers access-token lookup and storage, and the WeChat callback IP query that WxController
 * serves.
 */
package nd.huayu.gyt.wx;

import nd.huayu.gyt.persist.PWxCfg;

public interface WxCfgService {
	
	public String getAccessToken(String APPID,String APPSECRET);
	
	public BWxCfg addAccessToken(PWxCfg wxCfg);
	
	public String getWxIp(String token);
}
