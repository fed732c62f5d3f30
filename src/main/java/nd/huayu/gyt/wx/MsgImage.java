/*
 * Image reply message: the base message fields plus one Image element.
 */
package nd.huayu.gyt.wx;

public class MsgImage extends MsgBase{
	private Image Image; // 多媒体消息id，可以调用获取多媒体文件接口拉取数据

	public Image getImage() {
		return Image;
	}

	public void setImage(Image image) {
		Image = image;
	}
	
}
