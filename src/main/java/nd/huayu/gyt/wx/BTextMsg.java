/*
 * Read-only view of a stored text message that exposes only its answer.
 */
package nd.huayu.gyt.wx;

public interface BTextMsg {
	
	public String getAnswer();
}
