/*
 * Describes one video item: its list position (-1 until set), its id, and a load state that starts
 * as SUC.
 */
package com.tencent.now.app.mainpage.data;

public class VideoData
{
    public int position;
    public String videoId;
    public State state;
    public VideoData()
    {
        position = -1;
        state = State.SUC;
    }

    /**
     * Two instances are equal only when they are the same object or share a non-null videoId; a
     * null id matches nothing but itself.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if(o instanceof VideoData)
        {
            String videoIdTemp = ((VideoData) o).videoId;
            if(videoId == null)
            {
                return false;
            }

            if(videoId.equals(videoIdTemp))
            {
                return true;
            }
        }


        return false;
    }

    public enum State
    {
        SUC,
        FAIL
    }
}
