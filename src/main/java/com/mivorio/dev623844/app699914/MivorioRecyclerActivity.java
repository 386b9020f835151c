package com.mivorio.dev623844.app699914;

/**
 * Base of the screens built around a list, such as the dashboards.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity
{
}
