/*
 * Maps a numeric character choice to the Android resource IDs for the right-side boxer's sounds,
 * still poses and animations. The constructor compares who against 1 to 5 in separate if
 * statements, and at most one can match, so each field is assigned at most once. There are no
 * methods beyond the constructor. Callers read the public int fields after construction, and the
 * values do not change afterwards unless a caller writes to the public fields.
 */
package com.galdevia.fightingce;

public class BoxerCharacter {

	/**
	 * Stored from the constructor argument, but the resource selection it drives happens only
	 * during construction.
	 */
	private int who;
	/**
	 * These three fields hold R.raw IDs: characters 1 and 2 share one set of sounds, and
	 * characters 3 to 5 share another.
	 */
	public int soundScream;
	public int soundMoveUpDown;
	public int soundSway;
	
	// Right Boxer
	public int rightBoxerPunchDownID;
	/**
	 * The pose fields here hold single R.drawable IDs, while the fields named with Animation hold
	 * drawables used for the moving states.
	 */
	public int rightBoxerKneelDownID;
	public int rightBoxerStraightID;
	public int rightBoxerWinID;
	public int rightBoxerPunchAwayAnimationID;
	public int rightBoxerSwayAnimationID; 
	public int punchUpRightAnimationID;
	public int punchDownRightAnimationID;
	

	/**
	 * Valid values of who are 1 to 5, and each of these fills every field. Any other value matches
	 * no branch, so every int field keeps Java's default of 0, which is not a valid resource ID.
	 * For example, new BoxerCharacter(4) sets soundMoveUpDown to R.raw.move1 and
	 * rightBoxerStraightID to R.drawable.boxer_body_stand_right_woo.
	 */
	public BoxerCharacter(int who) {
		super();
		this.who = who;
		if (who == 1) {
			soundScream = R.raw.scream_female;
			soundMoveUpDown = R.raw.move_female2;
			soundSway = R.raw.sway_female;
			rightBoxerPunchDownID = R.drawable.boxer_body_knock_down_right_lam;  
			rightBoxerKneelDownID = R.drawable.boxer_body_kneel_down_right_lam;  
			rightBoxerStraightID = R.drawable.boxer_body_stand_right_lam;  
			rightBoxerWinID = R.drawable.boxer_body_win_right_lam;
			rightBoxerPunchAwayAnimationID = R.drawable.right_body_punch_away_animation_lam;
			rightBoxerSwayAnimationID = R.drawable.right_body_sway_animation_lam;
			punchUpRightAnimationID = R.drawable.up_right_punch_animation_lam; 
			punchDownRightAnimationID = R.drawable.down_right_punch_animation_lam;
		}
		// Character 2 uses the same three sound IDs as character 1 and differs only in its
		// drawables.
		if (who == 2) {
			soundScream = R.raw.scream_female;
			soundMoveUpDown = R.raw.move_female2;
			soundSway = R.raw.sway_female;
			rightBoxerPunchDownID = R.drawable.boxer_body_knock_down_right_ip;  
			rightBoxerKneelDownID = R.drawable.boxer_body_kneel_down_right_ip;  
			rightBoxerStraightID = R.drawable.boxer_body_stand_right_ip;  
			rightBoxerWinID = R.drawable.boxer_body_win_right_ip;
			rightBoxerPunchAwayAnimationID = R.drawable.right_body_punch_away_animation_ip;
			rightBoxerSwayAnimationID = R.drawable.right_body_sway_animation_ip;
			punchUpRightAnimationID = R.drawable.up_right_punch_animation_lam; 
			punchDownRightAnimationID = R.drawable.down_right_punch_animation_lam;
		}
		// Characters 3, 4 and 5 share the same sound IDs, so a change to one of them must be
		// repeated in each branch to keep them in step.
		if (who == 3) {
			soundScream = R.raw.scream_self;
			soundMoveUpDown = R.raw.move1;
			soundSway = R.raw.sway1;
			rightBoxerPunchDownID = R.drawable.boxer_body_knock_down_right_tsang;  
			rightBoxerKneelDownID = R.drawable.boxer_body_kneel_down_right_tsang;  
			rightBoxerStraightID = R.drawable.boxer_body_stand_right_tsang;  
			rightBoxerWinID = R.drawable.boxer_body_win_right_tsang;
			rightBoxerPunchAwayAnimationID = R.drawable.right_body_punch_away_animation_tsang;
			rightBoxerSwayAnimationID = R.drawable.right_body_sway_animation_tsang;
			punchUpRightAnimationID = R.drawable.up_right_punch_animation_tsang; 
			punchDownRightAnimationID = R.drawable.down_right_punch_animation_tsang;
		}
		if (who == 4) {
			soundScream = R.raw.scream_self;
			soundMoveUpDown = R.raw.move1;
			soundSway = R.raw.sway1;
			rightBoxerPunchDownID = R.drawable.boxer_body_knock_down_right_woo;  
			rightBoxerKneelDownID = R.drawable.boxer_body_kneel_down_right_woo;  
			rightBoxerStraightID = R.drawable.boxer_body_stand_right_woo;  
			rightBoxerWinID = R.drawable.boxer_body_win_right_woo;
			rightBoxerPunchAwayAnimationID = R.drawable.right_body_punch_away_animation_woo;
			rightBoxerSwayAnimationID = R.drawable.right_body_sway_animation_woo;
			punchUpRightAnimationID = R.drawable.up_right_punch_animation_woo; 
			punchDownRightAnimationID = R.drawable.down_right_punch_animation_woo;
		}
		if (who == 5) {
			soundScream = R.raw.scream_self;
			soundMoveUpDown = R.raw.move1;
			soundSway = R.raw.sway1;
			rightBoxerPunchDownID = R.drawable.boxer_body_knock_down_right_longhair;  
			rightBoxerKneelDownID = R.drawable.boxer_body_kneel_down_right_longhair;  
			rightBoxerStraightID = R.drawable.boxer_body_stand_right_longhair;  
			rightBoxerWinID = R.drawable.boxer_body_win_right_longhair;
			rightBoxerPunchAwayAnimationID = R.drawable.right_body_punch_away_animation_longhair;
			rightBoxerSwayAnimationID = R.drawable.right_body_sway_animation_longhair;
			punchUpRightAnimationID = R.drawable.up_right_punch_animation_longhair; 
			punchDownRightAnimationID = R.drawable.down_right_punch_animation_longhair;
		}
	}

}
