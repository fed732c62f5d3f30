/*
 * One stored config value, such as an access token, with its lifetime and the time it was added.
 */
package nd.huayu.gyt.persist;

public class PWxCfg {
	public String cfg;
	public String val;
	public int expires_in;
	public int add_time;
}
