package cn.uc.gamesdk.even;

/** Stand-in (UC game SDK): base of the game's receivers; their @Subscribe methods take the SDK's answers. */
public abstract class SDKEventReceiver
{
}
