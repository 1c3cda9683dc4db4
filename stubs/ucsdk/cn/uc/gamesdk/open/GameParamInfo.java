package cn.uc.gamesdk.open;

/** Stand-in (UC game SDK): the game's id and orientation for initSdk. */
public class GameParamInfo
{
	private int mGameId;
	private UCOrientation mOrientation;

	public void setGameId(int gameId)
	{
		mGameId = gameId;
	}

	public void setOrientation(UCOrientation orientation)
	{
		mOrientation = orientation;
	}

	@Override
	public String toString()
	{
		return "gameId=" + mGameId + " orientation=" + mOrientation;
	}
}
