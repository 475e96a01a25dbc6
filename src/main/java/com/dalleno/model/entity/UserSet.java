/*
 * Serializable bag of per-user settings held in public fields. Only receive-message, system sound,
 * background music and the quiet-hours times have explicit defaults; the rest start at 0 or null.
 */
package com.dalleno.model.entity;

import java.io.Serializable;

public class UserSet implements Serializable {

	public String m_UserId;
	public int m_receive_message = 1;
	public int m_receive_message_nomessage;
	public int m_system_sound = 0;
	public int m_background_music = 0;
	public int m_not_disturb_all;
	/**
	 * The default quiet hours run from 22:00 to 08:00, so the range crosses midnight.
	 */
	public String m_not_disturb_start = "22:00";
	public String m_not_disturb_end = "08:00";

	public int m_shake;
	public String hidden_position;

	public String invisible;
	public String anonymous;

	public int Sound_Of_Start_Boolean;
	public String m_sound_of_start;
	public int Not_Disturb_Start_Boolean;
	public String m_sound_of_end;
	public String msg_style;
}
