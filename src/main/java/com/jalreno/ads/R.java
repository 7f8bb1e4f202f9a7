package com.jalreno.ads;

public final class R
{
}
