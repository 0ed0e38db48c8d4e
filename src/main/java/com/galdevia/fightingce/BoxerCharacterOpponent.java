/*
 * Maps a numeric opponent choice to an AI object and the resource IDs for the left-side boxer's
 * sounds, poses and animations. The constructor tests who against 1 to 5 in separate if
 * statements. The matching branch creates an object assignable to OpponentAi and sets every ID
 * field. Callers read oppAi and the public int fields after construction. The numbering matches
 * BoxerCharacter, but the sounds differ for characters 3 to 5.
 */
package com.galdevia.fightingce;

public class BoxerCharacterOpponent {

	private int who;
	/**
	 * Assigned only inside a matching branch, so it stays null when who is outside 1 to 5.
	 */
	public OpponentAi oppAi;
	/**
	 * Characters 3 to 5 use R.raw.scream_male2 here, where BoxerCharacter uses R.raw.scream_self
	 * for the same numbers.
	 */
	public int soundScream;
	public int soundMoveUpDown;
	public int soundSway;
	
	// Left Boxer
	public int leftBoxerPunchDownID;
	public int leftBoxerKneelDownID;
	public int leftBoxerStraightID;
	public int leftBoxerWinID;
	public int leftBoxerPunchAwayAnimationID;
	public int leftBoxerSwayAnimationID;
	public int punchUpLeftAnimationID;
	public int punchDownLeftAnimationID; 
	
	
	/**
	 * Every field is filled for who from 1 to 5. Any other value leaves the int fields at 0 and
	 * oppAi null. For example, new BoxerCharacterOpponent(3) creates an OpponentAi3, sets
	 * soundScream to R.raw.scream_male2 and sets leftBoxerStraightID to
	 * R.drawable.boxer_body_stand_left_tsang.
	 */
	public BoxerCharacterOpponent(int who) {
		super();
		this.who = who;
		// The AI type depends on the number: 1 gets OpponentAi, 2 gets OpponentAi4, 3 gets
		// OpponentAi3, 4 gets OpponentAi2 and 5 gets OpponentAi4.
		if (who == 1) {
			// Each branch constructs a new AI instance, so two opponents built with the same
			// number do not share one object.
			oppAi = new OpponentAi();
			soundScream = R.raw.scream_female;
			soundMoveUpDown = R.raw.move_female2;
			soundSway = R.raw.sway_female;
			leftBoxerPunchDownID = R.drawable.boxer_body_knock_down_right_lam;  
			leftBoxerKneelDownID = R.drawable.boxer_body_kneel_down_right_lam;  
			leftBoxerStraightID = R.drawable.boxer_body_stand_left_lam;  
			leftBoxerWinID = R.drawable.boxer_body_win_left_lam;
			leftBoxerPunchAwayAnimationID = R.drawable.left_body_punch_away_animation_lam;
			leftBoxerSwayAnimationID = R.drawable.left_body_sway_animation_lam;
			punchUpLeftAnimationID = R.drawable.up_left_punch_animation_lam; 
			punchDownLeftAnimationID = R.drawable.down_left_punch_animation_lam;
		}
		// Character 2 uses the same sound IDs as character 1 and gets the same AI class as
		// character 5.
		if (who == 2) {
			oppAi = new OpponentAi4();
			soundScream = R.raw.scream_female;
			soundMoveUpDown = R.raw.move_female2;
			soundSway = R.raw.sway_female;
			leftBoxerPunchDownID = R.drawable.boxer_body_knock_down_right_ip;  
			leftBoxerKneelDownID = R.drawable.boxer_body_kneel_down_right_ip;  
			leftBoxerStraightID = R.drawable.boxer_body_stand_left_ip;  
			leftBoxerWinID = R.drawable.boxer_body_win_left_ip;
			leftBoxerPunchAwayAnimationID = R.drawable.left_body_punch_away_animation_ip;
			leftBoxerSwayAnimationID = R.drawable.left_body_sway_animation_ip;
			punchUpLeftAnimationID = R.drawable.up_left_punch_animation_lam; 
			punchDownLeftAnimationID = R.drawable.down_left_punch_animation_lam;
		}
		if (who == 3) {
			oppAi = new OpponentAi3();
			soundScream = R.raw.scream_male2;
			soundMoveUpDown = R.raw.move1;
			soundSway = R.raw.sway1;
			leftBoxerPunchDownID = R.drawable.boxer_body_knock_down_right_tsang;  
			leftBoxerKneelDownID = R.drawable.boxer_body_kneel_down_right_tsang;  
			leftBoxerStraightID = R.drawable.boxer_body_stand_left_tsang;  
			leftBoxerWinID = R.drawable.boxer_body_win_left_tsang;
			leftBoxerPunchAwayAnimationID = R.drawable.left_body_punch_away_animation_tsang;
			leftBoxerSwayAnimationID = R.drawable.left_body_sway_animation_tsang;
			punchUpLeftAnimationID = R.drawable.up_left_punch_animation_tsang; 
			punchDownLeftAnimationID = R.drawable.down_left_punch_animation_tsang;
		}
		// Characters 3, 4 and 5 share their sound IDs, so a change to those sounds must be
		// repeated in each of these branches.
		if (who == 4) {
			oppAi = new OpponentAi2();
			soundScream = R.raw.scream_male2;
			soundMoveUpDown = R.raw.move1;
			soundSway = R.raw.sway1;
			leftBoxerPunchDownID = R.drawable.boxer_body_knock_down_right_woo;  
			leftBoxerKneelDownID = R.drawable.boxer_body_kneel_down_right_woo;  
			leftBoxerStraightID = R.drawable.boxer_body_stand_left_woo;  
			leftBoxerWinID = R.drawable.boxer_body_win_left_woo;
			leftBoxerPunchAwayAnimationID = R.drawable.left_body_punch_away_animation_woo;
			leftBoxerSwayAnimationID = R.drawable.left_body_sway_animation_woo;
			punchUpLeftAnimationID = R.drawable.up_left_punch_animation_woo; 
			punchDownLeftAnimationID = R.drawable.down_left_punch_animation_woo;
		}
		if (who == 5) {
			oppAi = new OpponentAi4();
			soundScream = R.raw.scream_male2;
			soundMoveUpDown = R.raw.move1;
			soundSway = R.raw.sway1;
			leftBoxerPunchDownID = R.drawable.boxer_body_knock_down_right_longhair;  
			leftBoxerKneelDownID = R.drawable.boxer_body_kneel_down_right_longhair;  
			leftBoxerStraightID = R.drawable.boxer_body_stand_left_longhair;  
			leftBoxerWinID = R.drawable.boxer_body_win_left_longhair;
			leftBoxerPunchAwayAnimationID = R.drawable.left_body_punch_away_animation_longhair;
			leftBoxerSwayAnimationID = R.drawable.left_body_sway_animation_longhair;
			punchUpLeftAnimationID = R.drawable.up_left_punch_animation_longhair; 
			punchDownLeftAnimationID = R.drawable.down_left_punch_animation_longhair;
		}
	}

}
