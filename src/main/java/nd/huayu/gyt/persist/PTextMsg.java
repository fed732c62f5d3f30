/*
 * Public-field row for one received text message and the answer given to it.
 */
package nd.huayu.gyt.persist;

public class PTextMsg {
	public String msg_id;
	public String from_user_name;
	public String content;
	public String answer;
	public int create_time;
	public int add_time;
}
