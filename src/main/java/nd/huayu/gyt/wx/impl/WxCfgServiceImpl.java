/*
 * Supplies an access token and caches it as PWxCfg rows. getAccessToken reuses the newest stored
 * token while it is unexpired; otherwise it fetches a new one and stores it through
 * addAccessToken. getWxIp sends a token to the callback-IP endpoint and returns the raw body.
 */
package nd.huayu.gyt.wx.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import nd.huayu.gyt.persist.PWxCfg;
import nd.huayu.gyt.util.HttpClient;
import nd.huayu.gyt.wx.BWxCfg;
import nd.huayu.gyt.wx.WxCfgService;
import nd.huayu.leaf.dao.MDao;
import nd.huayu.leaf.dao.UDao;
import nd.huayu.leaf.dao.express.Order;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WxCfgServiceImpl implements WxCfgService{

	
	private static final String AppHost = System.getProperty("wx.api", "https://api.weixin.qq.com/cgi-bin");
	private static final String CONTENT_TYPE = "application/json";

	@Autowired
	UDao uDao;
	
	@Autowired
	MDao mDao;
	
	@Override
	public String getAccessToken(String APPID,String APPSECRET) {
		
		// All rows are read newest first by add_time, and only the first one is checked.
		List<PWxCfg> wxCfg = uDao.query(PWxCfg.class,null,Order.byDesc("add_time"),null);
		
		// Times are epoch seconds: a token added at 1000 with expires_in 7200 is reused while now
		// is below 8200.
		if(wxCfg.size()>0 && (wxCfg.get(0).expires_in + wxCfg.get(0).add_time) > ((int)(new Date().getTime()/1000)) )	//判断accesstoken是否过期
		{
			return wxCfg.get(0).val;
		}
		
		
		String reqType = "get";	
		String url = AppHost + "/token?grant_type=client_credential&appid="+APPID+"&secret="+APPSECRET;
		String retData = "";
		
		try {
			retData = HttpClient.request(url, "", CONTENT_TYPE, "", reqType);
		} catch (IOException e) {
			e.printStackTrace();
		}

		JSONObject retdata = JSON.parseObject(retData);
		// Any response without access_token, such as an error body, throws with the raw response
		// in the message.
		if(retdata == null || retdata.get("access_token") == null)
			throw new RuntimeException("获取access_token错误："+retData);
		
		PWxCfg tokenCfg = new PWxCfg();
		tokenCfg.cfg = "access_token";
		tokenCfg.val = (String) retdata.get("access_token");
		tokenCfg.expires_in = (Integer) retdata.get("expires_in");
		tokenCfg.add_time = (int)(new Date().getTime()/1000);
		// Storing the token before returning lets the next call reuse it until it expires; a
		// failed insert throws.
		return addAccessToken(tokenCfg).getVal();
	}

	@Override
	public BWxCfg addAccessToken(PWxCfg wxCfg) {
		boolean result = this.mDao.insert(wxCfg);
		if(!result)
			throw new RuntimeException("新增access_token错误");
		
		return new BWxCfgImpl(wxCfg);
	}

	@Override
	public String getWxIp(String token) {
		// Returns the raw response, or an empty string if the request threw.
		String reqType = "get";	
		String url = AppHost + "/getcallbackip?access_token="+token;
		String retData = "";
		
		try {
			retData = HttpClient.request(url, "", CONTENT_TYPE, "", reqType);
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println(retData);
		System.out.println("------------------------------");
		return retData;
	}

	

}
