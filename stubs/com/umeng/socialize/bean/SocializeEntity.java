/* Stand-in for Umeng social SDK: the entity a client listener is handed; carries nothing here. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
