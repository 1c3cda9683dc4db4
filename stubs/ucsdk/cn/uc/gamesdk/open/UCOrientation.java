package cn.uc.gamesdk.open;

/** Stand-in (UC game SDK): the game's screen orientation. */
public enum UCOrientation
{
	LANDSCAPE
}
