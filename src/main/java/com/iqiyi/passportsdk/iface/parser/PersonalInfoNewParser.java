package com.iqiyi.passportsdk.iface.parser;

/**
 * Reply of a profile update, read as {@link PersonalInfoParser} reads it.
 */
public class PersonalInfoNewParser extends PersonalInfoParser {
}
