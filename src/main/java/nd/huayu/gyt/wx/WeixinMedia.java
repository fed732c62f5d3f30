/*
 * An empty public class in the wx package that declares no members.
 */
package nd.huayu.gyt.wx;

public class WeixinMedia {
}
