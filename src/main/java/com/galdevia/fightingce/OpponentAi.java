/*
 * Picks a block code and an attack code for the computer fighter from six flags that describe the
 * player's guard and punches. Each call first copies its arguments into the private fields and
 * then branches on them, drawing from a new Random where a choice is split. The result is a small
 * int, and 0 comes back whenever no branch assigns a value. The subclasses override both methods
 * with their own odds but keep the same signature and codes.
 */
package com.galdevia.fightingce;

import java.util.Random;

public class OpponentAi {
    final static String TAG = "OpponentAi";
    //Booleans for deciding if to block
    private boolean isUpLeftGuarding;
    private boolean isDownLeftGuarding;
    private boolean isUpRightpunching;
    private boolean isUpRightGuarding;
    private boolean isDownRightpunching;
    private boolean isDownRightGuarding;

    public OpponentAi(){
    }

    //Decides which side the AI blocks, based on the player's current moves
    public int reactToPlayer(boolean upLeftGuarding,boolean down_leftguarding , boolean up_rightpunching,
                             boolean up_rightguarding,boolean down_rightpunching,boolean down_rightguarding){
        int blocksideleft=0;
        this.isUpLeftGuarding=upLeftGuarding;
        this.isDownLeftGuarding=down_leftguarding;
        this.isUpRightpunching=up_rightpunching;
        this.isUpRightGuarding=up_rightguarding;
        this.isDownRightpunching=down_rightpunching;
        this.isDownRightGuarding=down_rightguarding;

        // The up-right punch is tested first, so when both punch flags are set the down-right
        // branch is never reached. Draw 0 gives 3 (odds 1/3), and draws 1 and 2 give 1 (odds 2/3).
        if (isUpRightpunching){
            Random rand = new Random();
            int value = rand.nextInt(3);    // 0 to 2
            if (value == 0) {
                blocksideleft = 3;
            }
            else{
                blocksideleft = 1;
            }
        }
        else if (isDownRightpunching) {
            // This branch is taken for a down-right punch alone: 3 on draw 0 (1/3), otherwise 2
            // (2/3).
            Random rand = new Random();
            int value = rand.nextInt(3);    // 0 to 2
            if (value == 0) {
                blocksideleft = 3;
            }
            else{
                blocksideleft = 2;
            }
        }

        // With neither punch flag set the result is 0, whatever the guard flags say.
        return blocksideleft;
    }

    //Decides which side the AI attacks, based on the player's current guard
    public int attackPlayer(boolean upLeftGuarding,boolean down_leftguarding , boolean up_rightpunching,
                          boolean up_rightguarding,boolean down_rightpunching,boolean down_rightguarding){
        int attackside=0;
        this.isUpLeftGuarding=upLeftGuarding;
        this.isDownLeftGuarding=down_leftguarding;
        this.isUpRightpunching=up_rightpunching;
        this.isUpRightGuarding=up_rightguarding;
        this.isDownRightpunching=down_rightpunching;
        this.isDownRightGuarding=down_rightguarding;

        // The guard pairs are tested in this order, so if all four guard flags are set only this
        // first pair counts. Here 1 and 3 each have odds 1/2.
        if (isUpLeftGuarding && isDownRightGuarding){
            Random rand = new Random();
            int value = rand.nextInt(2);    // 0 to 1
            if (value == 0) {
                attackside = 1;
            }
            else{
                attackside = 3;
            }
        }
        else if (isDownLeftGuarding && isUpRightGuarding){
            Random rand = new Random();
            int value = rand.nextInt(2);    // 0 to 1
            if (value == 0) {
                attackside = 2;
            }
            else{
                attackside = 4;
            }
        }
        else if (isUpLeftGuarding && isUpRightGuarding){
            // Draws 3 and 4 leave attackside at 0, so this both-high guard gives no attack 2 times
            // in 5, while 3, 1 and 5 each come 1 time in 5.
            Random rand = new Random();
            int value = rand.nextInt(5);    // 0 to 4
            if (value == 0) {
                attackside = 3;
            }
            else if (value == 1) {
                attackside = 1;
            }
            else if (value == 2) {
                attackside = 5;
            }
        }
        else if (isDownLeftGuarding && isDownRightGuarding){
            // Six outcomes exist but only three assign a value, so half the draws return 0, and 4,
            // 2 and 5 each have odds 1/6.
            Random rand = new Random();
            int value = rand.nextInt(6);    // 0 to 5
            if (value == 0) {
                attackside = 4;
            }
            else if (value == 1) {
                attackside = 2;
            }
            else if (value == 2) {
                attackside = 5;
            }
        }
        // 0 also comes back when no guard pair matches, for example when only one guard flag is
        // set.
        return attackside;
    }
}
