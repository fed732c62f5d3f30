package nd.huayu.gyt.wx;

/**
 * MediaServiceImpl takes the token and media id in its constructor, not per call.
 */
public interface MediaService {
	
	/**
	   * 上传多媒体文件。
	 */
	public WeixinMedia uploadMedia();
	
	/**
	   * 多媒体文件下载接口。
	   * 
	   * @param mediaOwn
	   * @param mediaType
	   */
	public String downloadMedia(String mediaOwn,String mediaType);
}
