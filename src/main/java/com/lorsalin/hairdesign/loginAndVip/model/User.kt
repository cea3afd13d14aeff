package com.lorsalin.hairdesign.loginAndVip.model

/** A signed-in account; loginType "1" is a username and password sign-in. */
data class User(val loginType: String?, val username: String?, val nickName: String?, val isVip: Boolean)

/** Posted when the user signs in or out or the VIP state changes. */
class UserEvent
