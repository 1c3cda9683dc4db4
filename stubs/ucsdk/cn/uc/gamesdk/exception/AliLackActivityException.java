package cn.uc.gamesdk.exception;

/** Stand-in (UC game SDK): thrown when the SDK is given no activity. */
public class AliLackActivityException extends Exception
{
}
