/*
 * Gives a fourth opponent behaviour, the only one here that can block a player who is guarding
 * rather than punching. Each method first copies its six flags into fields that hide the parent's,
 * then walks an ordered if-else chain in which the first matching branch decides. Punches outrank
 * guards in blocking, and a guard triggers a block only rarely. Each matched guard pair yields a
 * fixed or weighted non-zero attack code, with more weight on 1 and 2 than the other opponents
 * give.
 */
package com.galdevia.fightingce;

import java.util.Random;

public class OpponentAi4 extends OpponentAi {
    final static String TAG = "OpponentAi4";
    //Booleans for deciding if to block
    private boolean isUpLeftGuarding;
    private boolean isDownLeftGuarding;
    private boolean isUpRightpunching;
    private boolean isUpRightGuarding;
    private boolean isDownRightpunching;
    private boolean isDownRightGuarding;

    public OpponentAi4(){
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

        // As in the parent, an up-right punch gives 3 one time in 3 and 1 otherwise, and it
        // outranks every later branch.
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
            // A down-right punch gives 3 with odds 1/3, otherwise 2.
            Random rand = new Random();
            int value = rand.nextInt(3);    // 0 to 2
            if (value == 0) {
                blocksideleft = 3;
            }
            else{
                blocksideleft = 2;
            }
        }
        //block if user is guarding
        else if (isUpRightGuarding){
            // This branch is reached only when no punch flag is set. A high-right guard draws
            // block 1 one time in 5 and 0 otherwise.
            Random rand = new Random();
            int value = rand.nextInt(5);    // 0 to 4
            if (value == 0) {
                blocksideleft = 1;
            }
            else{
                blocksideleft = 0;
            }
        }
        else if (isDownRightGuarding){
            // A low-right guard counts only when the high-right guard is not set, and it gives
            // block 2 one time in 5, else 0.
            Random rand = new Random();
            int value = rand.nextInt(5);    // 0 to 4
            if (value == 0) {
                blocksideleft = 2;
            }
            else{
                blocksideleft = 0;
            }
        }

        // The result is 0 when no punch flag and no right-side guard flag is set.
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

        // This pair is checked first, so if all four guard flags are set the result is 1.
        if (isUpLeftGuarding && isDownRightGuarding){
            attackside = 1;
        }
        else if (isDownLeftGuarding && isUpRightGuarding){
            Random rand = new Random();
            int value = rand.nextInt(2);    // 0 to 1
                attackside = 2;
        }
        else if (isUpLeftGuarding && isUpRightGuarding){
            // Draws 0 and 1 give 3, draw 2 gives 5, and draws 3 and 4 give 1, so 3 and 1 each have
            // odds 2/5 and 5 has odds 1/5.
            Random rand = new Random();
            int value = rand.nextInt(5);    // 0 to 4
            if (value == 0) {
                attackside = 3;
            }
            else if (value == 1) {
                attackside = 3;
            }
            else if (value == 2) {
                attackside = 5;
            }
            else{
                attackside = 1;
            }
        }
        else if (isDownLeftGuarding && isDownRightGuarding){
            // Draws 0 and 1 give 4 (odds 1/3), draw 2 gives 5 (1/6), and draws 3 to 5 give 2
            // (1/2), which makes 2 the likeliest attack against a low guard.
            Random rand = new Random();
            int value = rand.nextInt(6);    // 0 to 5
            if (value == 0) {
                attackside = 4;
            }
            else if (value == 1) {
                attackside = 4;
            }
            else if (value == 2) {
                attackside = 5;
            }
            else{
                attackside = 2;
            }
        }
        // The result is 0 only when no guard pair matches, for example with a single guard flag
        // set.
        return attackside;
    }
}
