package cn.uc.gamesdk.open;

/** Stand-in (UC game SDK): how much the SDK logs. */
public enum UCLogLevel
{
	DEBUG
}
