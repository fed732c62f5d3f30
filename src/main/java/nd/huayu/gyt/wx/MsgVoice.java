/*
 * Voice reply message: the base message fields plus one Voice element.
 */
package nd.huayu.gyt.wx;

public class MsgVoice extends MsgBase{

	private Voice Voice;

	public Voice getVoice() {
		return Voice;
	}

	public void setVoice(Voice voice) {
		Voice = voice;
	} 
	
	
}
