/*
 * Holds the four constructor values; the getters return them unchanged.
 */
package cn.uc.gamesdk.open;

/** Stand-in (UC game SDK): the order that a pay answer is about. */
public class OrderInfo
{
	private final String mOrderId;
	private final String mOrderAmount;
	private final int mPayWay;
	private final String mPayWayName;

	public OrderInfo(String orderId, String orderAmount, int payWay, String payWayName)
	{
		mOrderId = orderId;
		mOrderAmount = orderAmount;
		mPayWay = payWay;
		mPayWayName = payWayName;
	}

	public String getOrderId()
	{
		return mOrderId;
	}

	public String getOrderAmount()
	{
		return mOrderAmount;
	}

	public int getPayWay()
	{
		return mPayWay;
	}

	public String getPayWayName()
	{
		return mPayWayName;
	}
}
