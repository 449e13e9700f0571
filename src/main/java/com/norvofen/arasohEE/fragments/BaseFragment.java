/*
 * Empty Fragment subclass that Fragment_Apply extends; it adds no behavior.
 */
package com.norvofen.arasohEE.fragments;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
