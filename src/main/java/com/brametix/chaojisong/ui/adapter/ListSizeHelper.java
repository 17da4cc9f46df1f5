package com.brametix.chaojisong.ui.adapter;

/**
 * The TextWatcher with empty methods under the name the tip and type adapters use (see
 * {@link unnamed.SimpleTextWatcher}).
 */
public class ListSizeHelper extends unnamed.SimpleTextWatcher {
}
