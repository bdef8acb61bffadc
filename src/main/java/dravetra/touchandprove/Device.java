package dravetra.touchandprove;

/**
 * デバイスを表すクラスです。
 */
public class Device
{

	/**
	 * デバイス作成の属性値からインスタンスを生成します。
	 * 
	 * @param profile デバイス作成の属性値。
	 */
	public Device(DeviceProfile profile)
	{
	}

}
