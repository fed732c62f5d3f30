/*
 * Integration tests that drive the controller through MockMvc against the full application
 * context. WxStub runs on a free local port and stands in for both WeChat and the robot. Each test
 * posts a WeChat-style XML message, then checks the XML reply and what ended up in the database or
 * on disk.
 */
package nd.huayu.gyt.wx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.StringUtils;

import weixin.WxStub;

@SpringBootTest
@AutoConfigureMockMvc
class WxControllerTest {

	@Autowired
	MockMvc mockMvc;

	@Autowired
	JdbcTemplate jdbcTemplate;

	@Autowired
	WxCfgService wxCfgService;

	@BeforeAll
	static void startStub() throws Exception {
		// Port 0 lets the system pick a free port. The properties are set in a static BeforeAll,
		// before the Spring context loads, so wx.api and tuling.api resolve to the stub.
		String host = "http://localhost:" + WxStub.start(0).getAddress().getPort();
		System.setProperty("wx.api", host + "/cgi-bin");
		System.setProperty("tuling.api", host + "/openapi/api");
	}

	String send(String type, String body) throws Exception {
		// Wraps the body in a message from user1 to account with MsgId 1001, so every send reuses
		// the same id.
		String xml = "<xml><ToUserName><![CDATA[account]]></ToUserName><FromUserName><![CDATA[user1]]></FromUserName><CreateTime>1700000000</CreateTime><MsgType><![CDATA[" + type + "]]></MsgType>" + body + "<MsgId>1001</MsgId></xml>";
		// Whitespace between tags is removed, so the assertions can compare compact XML.
		return mockMvc.perform(post("/wx").contentType("text/xml").content(xml.getBytes(StandardCharsets.UTF_8))).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
	}

	@Test
	void textIsStoredAndAnsweredByTheRobot() throws Exception {
		String reply = send("text", "<Content>hello</Content>");
		// The reply swaps sender and receiver: it goes to user1 from account.
		assertTrue(reply.startsWith("<xml><ToUserName><![CDATA[user1]]></ToUserName><FromUserName><![CDATA[account]]></FromUserName>"), reply);
		assertTrue(reply.contains("<Content><![CDATA[you said: hello]]></Content>"), reply);
		// The stored row must hold both the original content and the stub robot's text answer.
		assertEquals(1, jdbcTemplate.queryForObject("select count(*) from text_msg where msg_id = '1001' and from_user_name = 'user1' and content = 'hello' and answer = 'you said: hello'", Integer.class));
	}

	@Test
	void robotAnswersLinksNewsRecipesAndNothing() throws Exception {
		// Each keyword makes the stub return a different code. The expected strings show how a
		// link, a news list and a recipe list are flattened into one line of reply text.
		assertTrue(send("text", "<Content>a link</Content>").contains("[a link: http://localhost/search?q=a+link]"));
		assertTrue(send("text", "<Content>news</Content>").contains("[news: news of news http://localhost/search?q=news]"));
		assertTrue(send("text", "<Content>recipe</Content>").contains("[recipe: recipe of recipe http://localhost/search?q=recipe]"));
		// Empty content makes the stub return code 40002, which the reply renders as a fixed
		// fallback line.
		assertTrue(send("text", "<Content></Content>").contains("[tuling : 不能回答]"));
	}

	@Test
	void imageAndVoiceAreDownloadedAndSentBack() throws Exception {
		for (String type : new String[] {"image", "voice"}) {
			// Downloads go under a fixed Tomcat webapps path, split by user and type, with the
			// media id as the file name. The file is deleted first so the check sees a fresh
			// download.
			Path file = Path.of("/usr/local/tomcat7/webapps/wx_meida/user1/" + type + "/m1");
			Files.deleteIfExists(file);
			String tag = StringUtils.capitalize(type);
			assertTrue(send(type, "<MediaId>m1</MediaId>").contains("<" + tag + "><MediaId><![CDATA[m1]]></MediaId></" + tag + ">"));
			// The stub's media/get body is "media " followed by the id.
			assertEquals("media m1", Files.readString(file));
		}
	}

	@Test
	void accessTokenIsReusedUntilItExpires() throws Exception {
		jdbcTemplate.update("delete from wx_cfg");
		// An empty secret makes the stub answer with errcode 41004, which getAccessToken surfaces
		// as a RuntimeException whose message contains that code.
		assertTrue(assertThrows(RuntimeException.class, () -> wxCfgService.getAccessToken("APPID", "")).getMessage().contains("41004"));
		send("image", "<MediaId>m2</MediaId>");
		send("voice", "<MediaId>m2</MediaId>");
		// The failed call and the two downloads leave one row, so the second download reused the
		// token the first one stored.
		assertEquals(1, jdbcTemplate.queryForObject("select count(*) from wx_cfg", Integer.class));
		// Setting add_time to zero makes the stored token look expired.
		jdbcTemplate.update("update wx_cfg set add_time = 0");
		send("image", "<MediaId>m2</MediaId>");
		// The next download fetches a new random token, so the table now holds two distinct
		// values.
		assertEquals(2, jdbcTemplate.queryForObject("select count(distinct val) from wx_cfg", Integer.class));
	}

	@Test
	void ipListComesFromWeixin() throws Exception {
		// The stub reports its loopback address, and the endpoint returns WeChat's JSON unchanged.
		mockMvc.perform(get("/wx/ip")).andExpect(content().string("{\"ip_list\":[\"127.0.0.1\"]}"));
	}
}
