/*
 * Pins ToolsUtil's validators with examples: 13800138000 passes as a phone number and as an
 * account, while 123, a leading 2 or a twelfth digit fail. An email needs an @ and a dotted
 * domain, abc and a name with a space fail as accounts, and a password fails at five characters or
 * with a space.
 */
package com.fl.gamehelper.ui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToolsUtilTest {
    @Test
    public void inputRules() {
        assertTrue(ToolsUtil.checkPhone("13800138000"));
        assertFalse(ToolsUtil.checkPhone("123"));
        assertFalse(ToolsUtil.checkPhone("23800138000"));
        assertFalse(ToolsUtil.checkPhone("138001380001"));

        assertTrue(ToolsUtil.checkEmail("player@example.com"));
        assertFalse(ToolsUtil.checkEmail("player@example"));
        assertFalse(ToolsUtil.checkEmail("player.example.com"));

        assertTrue(ToolsUtil.checkAccount("13800138000"));
        assertTrue(ToolsUtil.checkAccount("player_1"));
        assertFalse(ToolsUtil.checkAccount("abc"));
        assertFalse(ToolsUtil.checkAccount("bad name"));

        assertTrue(ToolsUtil.checkPassword("123456"));
        assertFalse(ToolsUtil.checkPassword("12345"));
        assertFalse(ToolsUtil.checkPassword("with space"));
    }
}
