package cn.uc.gamesdk.param;

import java.util.HashMap;

/** Stand-in (UC game SDK): named parameters of an SDK call. */
public class SDKParams extends HashMap<String, Object>
{
}
