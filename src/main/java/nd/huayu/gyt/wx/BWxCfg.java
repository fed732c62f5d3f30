/*
 * Read-only view of a stored config entry that exposes only its value.
 */
package nd.huayu.gyt.wx;

public interface BWxCfg {
	
	public String getVal();
}
