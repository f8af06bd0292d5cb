// Stand-in for the cocos2d-x Lua template's activity: the engine's activity, nothing more.
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
}
