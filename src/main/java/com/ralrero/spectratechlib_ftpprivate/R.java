package com.ralrero.spectratechlib_ftpprivate;

public final class R
{
    private R()
    {

    }
}
