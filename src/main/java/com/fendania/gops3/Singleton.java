/*
 * Holds process-wide mutable state: a model number and name, an integer HARD_KILL, a millisecond
 * count, and a latitude/longitude pair. The single instance is created eagerly when the class
 * loads and is reached through getInstance. The fields are unsynchronized and package-private, and
 * they keep their values until the process ends.
 */
package com.fendania.gops3;

public final class  Singleton {
    private static Singleton INSTANCE=new Singleton();

    int MODEL=0;
    String MODEL_name="";

    int HARD_KILL = 0;

    long miliSeconds=0;

    double latitude=0.0;
    double longitude=0.0;

    //default constructor
    private Singleton(){
        //to prevent another instance from reflection
        if(INSTANCE!=null){
            // While the class initializes, INSTANCE is still null, so the first construction
            // passes and any later one throws.
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static Singleton getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the number and name together so they stay paired.
     */
    public void setMODEL(int editValue, String nameValue){
        MODEL = editValue;
        MODEL_name = nameValue;
    }
    public int getMODEL(){
        return MODEL;
    }
    public String getMODEL_name(){
        return MODEL_name;
    }


    public void setHARD_KILL(int editValue){
        HARD_KILL = editValue;
    }

    public int getHARD_KILL(){
        return HARD_KILL;
    }

    public void setmiliSeconds(long editValue){
        miliSeconds = editValue;
    }
    public long getmiliSeconds(){
        return miliSeconds;
    }

    public void setLatitude(double editValue){
        latitude = editValue;
    }
    public double getLatitude(){
        return latitude;
    }

    public void setLongitude(double editValue){
        longitude = editValue;
    }
    public double getLongitude(){
        return longitude;
    }

}
