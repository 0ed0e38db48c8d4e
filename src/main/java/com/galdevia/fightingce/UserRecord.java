package com.galdevia.fightingce;

/**
 * A player's best score as kept in the world record database; read back there with Gson.
 */
public class UserRecord {
    private String username;
    private float score;
    private String level;
    private String password;

    /**
     * Kept for the deserializer, which builds an empty record and then fills the fields.
     */
    private UserRecord() {
    }

    public UserRecord(String username, float score, String level, String password) {
        this.username = username;
        this.score = score;
        this.level = level;
        this.password = password;
    }

    /**
     * The database write reads these getters, so a field without one would not be stored.
     */
    public String getUsername() {
        return username;
    }

    public float getScore() {
        return score;
    }

    public String getLevel() {
        return level;
    }

    public String getPassword() {
        return password;
    }
}
