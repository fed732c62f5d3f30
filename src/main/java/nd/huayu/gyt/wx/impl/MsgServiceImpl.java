/*
 * Turns incoming message maps into stored records and XML reply strings. addTextMsg builds a
 * PTextMsg from the map, gets an answer from tuLing123 over HTTP, inserts the record and wraps it
 * in a BTextMsgImpl. The msgReturn methods fill a reply object from the same map and serialize it
 * with the shared static xStream, whose writer wraps text in CDATA except for chosen elements.
 */
package nd.huayu.gyt.wx.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.core.util.QuickWriter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import nd.huayu.gyt.persist.PTextMsg;
import nd.huayu.gyt.util.HttpClient;
import nd.huayu.gyt.wx.BTextMsg;
import nd.huayu.gyt.wx.Image;
import nd.huayu.gyt.wx.MsgImage;
import nd.huayu.gyt.wx.MsgService;
import nd.huayu.gyt.wx.MsgText;
import nd.huayu.gyt.wx.MsgVoice;
import nd.huayu.gyt.wx.Voice;
import nd.huayu.leaf.dao.MDao;
import nd.huayu.leaf.dao.UDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MsgServiceImpl implements MsgService{

	@Autowired
	UDao uDao;
	
	@Autowired
	MDao mDao;
	
	@Override
	public BTextMsg addTextMsg(Map textMap) throws UnsupportedEncodingException {
		PTextMsg pTextMsg = new PTextMsg();
		pTextMsg.add_time = (int)(new Date().getTime()/1000);
		pTextMsg.answer = "";
		pTextMsg.create_time = Integer.parseInt((String)textMap.get("CreateTime"));
		pTextMsg.content = (String)textMap.get("Content");
		pTextMsg.from_user_name = (String)textMap.get("FromUserName");
		pTextMsg.msg_id = (String)textMap.get("MsgId");
		// The answer is fetched before the insert, so a failed lookup throws and nothing is
		// stored; Integer.parseInt above likewise throws if CreateTime is missing or not numeric.
		pTextMsg.answer = tuLing123(pTextMsg.content, pTextMsg.from_user_name);
		
		// A false result from insert is turned into an exception rather than returned.
		boolean result = this.mDao.insert(pTextMsg);
		if(!result)
			throw new RuntimeException("新增msg_text错误");
		
		return new BTextMsgImpl(pTextMsg);
	}
    /**
     * Queries the chat API at the tuling.api URL with the message and sender id, then flattens the
     * JSON reply into one string according to its code field.
     */
    public String tuLing123(String msg,String fromUserId) throws UnsupportedEncodingException{
    	String url = System.getProperty("tuling.api", "http://www.tuling123.com/openapi/api");

    	url += "?key=TULING_API_KEY";
    	// Only the message text is URL-encoded as UTF-8; the key and user id are appended as
    	// given.
    	url += "&info="+ URLEncoder.encode(msg,"UTF-8");
    	url += "&userid="+fromUserId;
    	String retData = "";
		try {
			retData = HttpClient.request(url, "", "application/json", "", "post");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		System.out.println("----------------");
		System.out.println("tuling 回复："+retData);
		
		JSONObject retdata = JSON.parseObject(retData);
		
		// An IOException above is only printed, which leaves the body empty; a body that does not
		// parse to an object throws instead of returning a reply.
		if(retdata == null){
			throw new RuntimeException("tuling : 不知道你在说神马");
		}
		
		String code = retdata.getString("code");
		String text = retdata.getString("text");
		
		// Each known code starts with the text field. The list codes then append one field plus
		// detailurl for each item, with no separator. For example, text "Recipes" with items
		// {name:A,detailurl:u1} and {name:B,detailurl:u2} gives "RecipesAu1Bu2". Unknown codes
		// give a fixed fallback.
		switch(code){
		case "100000":
			//文本
			return text;
		case "200000":
			//链接
			String urlReturn = retdata.getString("url");
			return text+urlReturn;
		case "302000":
			//新闻列表
			String returnStr = "";
			String list = retdata.getString("list");

			// The list field is read back as a string and parsed again into an array; each element
			// is likewise parsed again through toString.
			JSONArray listArr =  (JSONArray) JSON.parse(list);
			
	        for(Object la:  listArr)
	        {
	            JSONObject laTemp= JSON.parseObject(la.toString());  
	            String laTempDetailurl = laTemp.getString("detailurl");
	            String laTempArticle = laTemp.getString("article");
	            returnStr += laTempArticle+laTempDetailurl;
	        }
	        
			return text+returnStr;
		case "308000":
			//菜谱列表
			String returnStrMenu = "";
			String listMenu = retdata.getString("list");

			JSONArray listArrMenu =  (JSONArray) JSON.parse(listMenu);
			
	        for(Object la:  listArrMenu)
	        {
	            JSONObject laTemp= JSON.parseObject(la.toString());  
	            String laTempDetailurl = laTemp.getString("detailurl");
	            String laTempName = laTemp.getString("name");
	            returnStrMenu += laTempName+laTempDetailurl;
	        }
	        
			return text+returnStrMenu;
		default:
			return "tuling : 不能回答";
		}

    }
    
    
    
    
	//文本回复信息
	@Override
	public String msgReturnText(Map map, String res) {
		// Sender and recipient are swapped so the reply goes back to the user who wrote, from the
		// account that received the message.
		MsgText msgText = new MsgText();
		msgText.setToUserName((String)map.get("FromUserName"));
		msgText.setFromUserName((String)map.get("ToUserName"));
		msgText.setCreateTime(Integer.parseInt((String)map.get("CreateTime")));
		msgText.setMsgType("text");
		msgText.setContent(res);
		
		// Aliasing the class to xml makes the root element <xml>; the alias is registered on the
		// shared static instance at each call.
		xStream.alias("xml", msgText.getClass());
		return xStream.toXML(msgText);
	}
	@Override
	public String msgReturnImage(Map map, String mediaId) {
		MsgImage msgImage = new MsgImage();
		msgImage.setToUserName((String)map.get("FromUserName"));
		msgImage.setFromUserName((String)map.get("ToUserName"));
		msgImage.setCreateTime(Integer.parseInt((String)map.get("CreateTime")));
		msgImage.setMsgType("image");
		
		Image image = new Image();
		image.setMediaId(mediaId);
		
		msgImage.setImage(image);
		
		xStream.alias("xml", msgImage.getClass());
		return xStream.toXML(msgImage);
	}
	@Override
	public String msgReturnVoice(Map map, String mediaId) {
		MsgVoice msgVoice = new MsgVoice();
		msgVoice.setToUserName((String)map.get("FromUserName"));
		msgVoice.setFromUserName((String)map.get("ToUserName"));
		msgVoice.setCreateTime(Integer.parseInt((String)map.get("CreateTime")));
		msgVoice.setMsgType("voice");
		
		Voice voice = new Voice();
		voice.setMediaId(mediaId);
		
		msgVoice.setVoice(voice);
		
		xStream.alias("xml", msgVoice.getClass());
		return xStream.toXML(msgVoice);
	}
	
	/**
	 * Shared serializer: its writer decides for each node whether that node's text is written raw
	 * or wrapped in CDATA.
	 */
	public static XStream xStream = new XStream(new XppDriver() {  
	    public HierarchicalStreamWriter createWriter(Writer out) {  
	        return new PrettyPrintWriter(out){  
	            // 对所有xml节点的转换都增加CDATA标记  
	            boolean noCdata = true;    
	  
	            // The flag follows the name of the node opened most recently, and only CreateTime
	            // and Image text is written raw. So a CreateTime of 1400000000 stays a plain
	            // number, while Content "hi" becomes <![CDATA[hi]]>.
	            @Override
	            public void startNode(String name, Class clazz) {  
	                super.startNode(name, clazz);  
	               
	                //增加非字符串的CDATA在这里
	                noCdata = ("CreateTime".equals(name) ||"Image".equals(name) );  
	            }  
	            
	            protected void writeText(QuickWriter writer, String text) {  
	                if (noCdata) {  
	                    writer.write(text);  
	                } else {  
	                    writer.write("<![CDATA["+text+"]]>");    
	                }  
	            }  
	        };  
	    }  
	});  
}
