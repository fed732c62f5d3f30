/*
 * Receives WeChat push messages at POST /wx, flattens the root element's children into a
 * tag-to-text map, and replies with XML built by MsgService. Text messages are stored through
 * addTextMsg, and the stored answer fills the reply. Image and voice media are first downloaded
 * with an access token, then echoed back by their media id. GET /wx/ip passes WeChat's callback IP
 * list through, using the same token lookup.
 */
package nd.huayu.gyt.wx;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import nd.huayu.gyt.wx.impl.MediaServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.w3c.dom.NodeList;

@RestController
public class WxController {

	@Autowired
	MsgService msgService;

	@Autowired
	WxCfgService wxCfgService;

	@Value("${wx.appid}")
	String appid;

	@Value("${wx.secret}")
	String secret;

	@PostMapping(value = "/wx", produces = "application/xml;charset=UTF-8")
	public String msg(@RequestBody byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With this feature set, the parser rejects any document that carries a DOCTYPE, so entity
		// declarations cannot be used.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		NodeList nodes = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement().getChildNodes();
		// Only direct children of the root are added. A repeated tag keeps its last value, and
		// whitespace text nodes are stored under "#text".
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < nodes.getLength(); i++)
			map.put(nodes.item(i).getNodeName(), nodes.item(i).getTextContent());
		String type = map.get("MsgType");
		String mediaId = map.get("MediaId");
		// A missing MsgType leaves type null, and switching on a null String throws
		// NullPointerException. Unknown types get an empty reply.
		switch (type) {
		case "text":
			return msgService.msgReturnText(map, msgService.addTextMsg(map).getAnswer());
		case "image":
		case "voice":
			// The download runs before the reply is built, so a failed download throws and no echo
			// is sent.
			new MediaServiceImpl(wxCfgService.getAccessToken(appid, secret), mediaId).downloadMedia(map.get("FromUserName"), type);
			return "image".equals(type) ? msgService.msgReturnImage(map, mediaId) : msgService.msgReturnVoice(map, mediaId);
		default:
			return "";
		}
	}

	@GetMapping("/wx/ip")
	public String ip() {
		return wxCfgService.getWxIp(wxCfgService.getAccessToken(appid, secret));
	}
}
