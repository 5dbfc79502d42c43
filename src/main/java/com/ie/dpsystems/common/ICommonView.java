package com.ie.dpsystems.common;

// A screen that a BaseController drives; GenericActivity and GenericFragmentActivity implement it
public interface ICommonView
{
}
