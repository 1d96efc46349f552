package com.galvano.platform.account.ui.common

/**
 * The screens of JoypleMainActivity. A back stack entry is named after its type. LAYER screens
 * open over a main screen and show the back button; on back, a PASS screen is popped together
 * with the one below it.
 */
enum class FragmentType(val menuType: MenuType, val backType: BackType) {
    JOYPLE_LOGIN(MenuType.MAIN, BackType.NORMAL),
    JOYPLE_ACCOUNT_SETTING(MenuType.MAIN, BackType.NORMAL),
    JOYPLE_GUEST_ACCOUNT_LINK_UI(MenuType.MAIN, BackType.NORMAL),
    JOYPLE_FACEBOOK_RESTRICTION(MenuType.MAIN, BackType.NORMAL),
    JOYPLE_FACEBOOK_RESTRICTION_LINK(MenuType.MAIN, BackType.NORMAL),
    JOYPLE_REGISTER(MenuType.LAYER, BackType.NORMAL),
    JOYPLE_ENROLL(MenuType.LAYER, BackType.PASS),
    JOYPLE_FIND_PASSWORD(MenuType.LAYER, BackType.NORMAL),
    JOYPLE_FIND_PASSWROD_FINISHED(MenuType.LAYER, BackType.PASS),
    JOYPLE_DELETE_ACCOUNT(MenuType.LAYER, BackType.NORMAL),
    JOYPLE_CHANGE_PASSWORD(MenuType.LAYER, BackType.NORMAL),
    JOYPLE_CHANGE_PASSWORD_CONFIRM(MenuType.LAYER, BackType.PASS);

    enum class MenuType { MAIN, LAYER }

    enum class BackType { NORMAL, PASS }
}
