/*
 * Gives a second opponent behaviour that blocks with its parent's odds but attacks more often. Its
 * own private flag fields hide the parent's, and both overriding methods copy the arguments into
 * them before deciding. Every attack branch assigns a non-zero code, so 0 comes back only when no
 * guard pair matches.
 */
package com.galdevia.fightingce;

import java.util.Random;

public class OpponentAi2 extends OpponentAi {
    static final String TAG = "OpponentAi2";
    //Booleans for deciding if to block
    private boolean isUpLeftGuarding;
    private boolean isDownLeftGuarding;
    private boolean isUpRightpunching;
    private boolean isUpRightGuarding;
    private boolean isDownRightpunching;
    private boolean isDownRightGuarding;

    public OpponentAi2(){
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

        // These are the same odds as the parent: an up-right punch gives 3 one time in 3 and 1
        // otherwise, and it takes priority over a down-right punch.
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
            Random rand = new Random();
            int value = rand.nextInt(3);    // 0 to 2
            if (value == 0) {
                blocksideleft = 3;
            }
            else{
                blocksideleft = 2;
            }
        }

        // The result is 0 when neither punch flag is set.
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

        // No draw is made here: a high-left guard together with a low-right guard always gives 1.
        if (isUpLeftGuarding && isDownRightGuarding){
                attackside = 1;
        }
        else if (isDownLeftGuarding && isUpRightGuarding){
            // This draw gives 2 or 4, each with odds 1/2.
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
            // The final else folds draws 3 and 4 into 3, so 3 comes 3 times in 5, and 1 and 5 come
            // once in 5 each.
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
            else{
                attackside = 3;
            }
        }
        else if (isDownLeftGuarding && isDownRightGuarding){
            // Draws 0, 3, 4 and 5 give 4 (odds 4/6), and 2 and 5 each take a single draw (1/6).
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
            else{
                attackside = 4;
            }
        }
        return attackside;
    }
}
