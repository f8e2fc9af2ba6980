/*
 * Builds a filter screen of toggleable text options for sex, age range, height range, weight range
 * and descriptive tags, and hands the chosen filters back to the hosting activity as its result.
 * Each option records whether it is selected in its view tag: the string "check" when on and null
 * when off. Its background switches between the tag_on and tag_off drawables to match.
 * onCreateView inflates the layout and calls ini, which looks up, sizes and wires every option to
 * onClick. onClick flips tags and updates the string fields and tag list, and the private helpers
 * turn sibling options off; the search button packs the filters into an Intent, sets it as the
 * activity result and finishes the activity.
 */
package com.example.gazrey.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import brinotia.ExitApplication;
import brinotia.Staticaadaptive;

/**
 * Acts as its own View.OnClickListener, so every option and the search button go through onClick,
 * which tells them apart by view id; all selection state lives in the fields of this one instance.
 */
public class Fragment_search extends BaseFragment implements View.OnClickListener{
    /**
     * Root of the inflated layout; ini finds every option through it, so it has to be assigned
     * before ini runs.
     */
    private View view;
    /**
     * The two sex options; at most one carries the "check" tag, because selecting either one
     * clears the other's tag in onClick.
     */
    private TextView search_sex_t1;
    private TextView search_sex_t2;
    /**
     * Four age options, single-choice through setAgaBackground, each mapped to one range string in
     * onClick.
     */
    private TextView search_age_t1;
    private TextView search_age_t2;

    private TextView search_age_t3;
    private TextView search_age_t4;
    /**
     * Nine height options: t2 to t9 are single-choice and each maps to a range string such as
     * "0-150", while t1 only toggles its own look and tag and carries no value.
     */
    private TextView search_height_t1;
    private TextView search_height_t2;
    private TextView search_height_t3;
    private TextView search_height_t4;
    private TextView search_height_t5;
    private TextView search_height_t6;
    private TextView search_height_t7;
    private TextView search_height_t8;
    private TextView search_height_t9;
    /**
     * Nine weight options laid out like the height ones: t2 to t9 are single-choice with range
     * strings from "0-40" up to "70-150", and t1 only toggles its own look and tag.
     */
    private TextView search_weight_t1;
    private TextView search_weight_t2;
    private TextView search_weight_t3;
    private TextView search_weight_t4;
    private TextView search_weight_t5;
    private TextView search_weight_t6;
    private TextView search_weight_t7;
    private TextView search_weight_t8;
    private TextView search_weight_t9;
    /**
     * Nine tag options; t2 to t9 each add or remove one fixed label in tag_list, and t1 only
     * toggles its own look and tag.
     */
    private TextView search_tag_t1;
    private TextView search_tag_t2;
    private TextView search_tag_t3;
    private TextView search_tag_t4;
    private TextView search_tag_t5;
    private TextView search_tag_t6;
    private TextView search_tag_t7;
    private TextView search_tag_t8;
    private TextView search_tag_t9;
    /**
     * Search button; onClick checks that some filter is set, then returns the filters to the host
     * activity.
     */
    private Button search_btn;
    /**
     * Labels of the selected tag options in the order they were selected; each label appears at
     * most once, because it is added only when its view's tag goes from null to "check" and
     * removed when it goes back to null.
     */
    private ArrayList<String> tag_list = new ArrayList<>();
    /**
     * Range string of the selected age option, or "" when none is selected; the height and weight
     * fields follow the same rule, and the search button treats "" as an unset filter.
     */
    private String string_age = "";
    private String string_height = "";
    /**
     * Weight range string; the result extra key uses the same spelling, "string_weihgt".
     */
    private String string_weihgt = "";
    /**
     * Sex filter split over two fields: woman holds "w" and man holds "m" when selected, and the
     * onClick branches keep at most one of them non-empty.
     */
    private String woman = "";
    private String man = "";

    /**
     * Inflates the layout without a parent ViewGroup, registers the hosting activity with
     * ExitApplication, then calls ini, which relies on view being assigned by the inflate step.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_fragment_search,null);
        ExitApplication.getInstance().addActivity(getActivity());
        // Has to come after the inflate call, since every lookup in ini goes through view.
        ini();
        return view;
    }

    /**
     * Looks up every option and the button, passes each to Staticaadaptive.adaptiveView with the
     * stored index, and registers this fragment as the click listener of each.
     */
    public void ini(){
        // The float stored under "index" in the "index" preferences file is read once and passed
        // to every sizing call below; it is 0 when nothing has been stored.
        SharedPreferences preferences = getActivity().getSharedPreferences("index", Context.MODE_PRIVATE);
        float index = preferences.getFloat("index", 0);


        search_sex_t1 = (TextView) view.findViewById(R.id.search_sex_t1);
        search_sex_t2 = (TextView) view.findViewById(R.id.search_sex_t2);
        search_age_t1 = (TextView) view.findViewById(R.id.search_age_t1);
        search_age_t2 = (TextView) view.findViewById(R.id.search_age_t2);
        search_age_t3 = (TextView)view.findViewById(R.id.search_age_t3);
        search_age_t4 = (TextView)view.findViewById(R.id.search_age_t4);
        search_height_t1 = (TextView) view.findViewById(R.id.search_height_t1);
        search_height_t2 = (TextView) view.findViewById(R.id.search_height_t2);
        search_height_t3 = (TextView) view.findViewById(R.id.search_height_t3);
        search_height_t4 = (TextView) view.findViewById(R.id.search_height_t4);
        search_height_t5 = (TextView) view.findViewById(R.id.search_height_t5);
        search_height_t6 = (TextView) view.findViewById(R.id.search_height_t6);
        search_height_t7 = (TextView) view.findViewById(R.id.search_height_t7);
        search_height_t8 = (TextView) view.findViewById(R.id.search_height_t8);
        search_height_t9 = (TextView) view.findViewById(R.id.search_height_t9);

        search_weight_t1 = (TextView) view.findViewById(R.id.search_weight_t1);
        search_weight_t2 = (TextView) view.findViewById(R.id.search_weight_t2);
        search_weight_t3 = (TextView) view.findViewById(R.id.search_weight_t3);
        search_weight_t4 = (TextView) view.findViewById(R.id.search_weight_t4);
        search_weight_t5 = (TextView) view.findViewById(R.id.search_weight_t5);
        search_weight_t6 = (TextView) view.findViewById(R.id.search_weight_t6);
        search_weight_t7 = (TextView) view.findViewById(R.id.search_weight_t7);
        search_weight_t8 = (TextView) view.findViewById(R.id.search_weight_t8);
        search_weight_t9 = (TextView) view.findViewById(R.id.search_weight_t9);

        search_tag_t1 = (TextView) view.findViewById(R.id.search_tag_t1);
        search_tag_t2 = (TextView) view.findViewById(R.id.search_tag_t2);
        search_tag_t3 = (TextView) view.findViewById(R.id.search_tag_t3);
        search_tag_t4 = (TextView) view.findViewById(R.id.search_tag_t4);
        search_tag_t5 = (TextView) view.findViewById(R.id.search_tag_t5);
        search_tag_t6 = (TextView) view.findViewById(R.id.search_tag_t6);
        search_tag_t7 = (TextView) view.findViewById(R.id.search_tag_t7);
        search_tag_t8 = (TextView) view.findViewById(R.id.search_tag_t8);
        search_tag_t9 = (TextView) view.findViewById(R.id.search_tag_t9);
        search_btn = (Button) view.findViewById(R.id.search_btn);
        // Every option gets the same 150 by 50 arguments with the stored index, while the search
        // button further down gets 600 by 100.
        Staticaadaptive.adaptiveView(search_sex_t1,150,50,index);
        Staticaadaptive.adaptiveView(search_sex_t2,150,50,index);


        Staticaadaptive.adaptiveView(search_age_t1,150,50,index);
        Staticaadaptive.adaptiveView(search_age_t2,150,50,index);
        Staticaadaptive.adaptiveView(search_age_t3,150,50,index);
        Staticaadaptive.adaptiveView(search_age_t4,150,50,index);

        Staticaadaptive.adaptiveView(search_height_t1,150,50,index);
        Staticaadaptive.adaptiveView(search_height_t2,150,50,index);
        Staticaadaptive.adaptiveView(search_height_t3,150,50,index);
        Staticaadaptive.adaptiveView(search_height_t4,150,50,index);
        Staticaadaptive.adaptiveView(search_height_t5,150,50,index);
        Staticaadaptive.adaptiveView(search_height_t6,150,50,index);
        Staticaadaptive.adaptiveView(search_height_t7,150,50,index);
        Staticaadaptive.adaptiveView(search_height_t8,150,50,index);
        Staticaadaptive.adaptiveView(search_height_t9,150,50,index);

        Staticaadaptive.adaptiveView(search_weight_t1,150,50,index);
        Staticaadaptive.adaptiveView(search_weight_t2,150,50,index);
        Staticaadaptive.adaptiveView(search_weight_t3,150,50,index);
        Staticaadaptive.adaptiveView(search_weight_t4,150,50,index);
        Staticaadaptive.adaptiveView(search_weight_t5,150,50,index);
        Staticaadaptive.adaptiveView(search_weight_t6,150,50,index);
        Staticaadaptive.adaptiveView(search_weight_t7,150,50,index);
        Staticaadaptive.adaptiveView(search_weight_t8,150,50,index);
        Staticaadaptive.adaptiveView(search_weight_t9,150,50,index);

        Staticaadaptive.adaptiveView(search_tag_t1,150,50,index);
        Staticaadaptive.adaptiveView(search_tag_t2,150,50,index);
        Staticaadaptive.adaptiveView(search_tag_t3,150,50,index);
        Staticaadaptive.adaptiveView(search_tag_t4,150,50,index);
        Staticaadaptive.adaptiveView(search_tag_t5,150,50,index);
        Staticaadaptive.adaptiveView(search_tag_t6,150,50,index);
        Staticaadaptive.adaptiveView(search_tag_t7,150,50,index);
        Staticaadaptive.adaptiveView(search_tag_t8,150,50,index);
        Staticaadaptive.adaptiveView(search_tag_t9,150,50,index);

        Staticaadaptive.adaptiveView(search_btn,600,100,index);

        // All option views and the button share this one listener; a new option also needs a
        // matching case in onClick, because the switch has no default and clicks on an unlisted id
        // do nothing.
        search_btn.setOnClickListener(this);

        search_sex_t1.setOnClickListener(this);
        search_sex_t2.setOnClickListener(this);

        search_age_t1.setOnClickListener(this);
        search_age_t2.setOnClickListener(this);
        search_age_t3.setOnClickListener(this);
        search_age_t4.setOnClickListener(this);

        search_height_t1.setOnClickListener(this);
        search_height_t2.setOnClickListener(this);
        search_height_t3.setOnClickListener(this);
        search_height_t4.setOnClickListener(this);
        search_height_t5.setOnClickListener(this);
        search_height_t6.setOnClickListener(this);
        search_height_t7.setOnClickListener(this);
        search_height_t8.setOnClickListener(this);
        search_height_t9.setOnClickListener(this);

        search_weight_t1.setOnClickListener(this);
        search_weight_t2.setOnClickListener(this);
        search_weight_t3.setOnClickListener(this);
        search_weight_t4.setOnClickListener(this);
        search_weight_t5.setOnClickListener(this);
        search_weight_t6.setOnClickListener(this);
        search_weight_t7.setOnClickListener(this);
        search_weight_t8.setOnClickListener(this);
        search_weight_t9.setOnClickListener(this);

        search_tag_t1.setOnClickListener(this);
        search_tag_t2.setOnClickListener(this);
        search_tag_t3.setOnClickListener(this);
        search_tag_t4.setOnClickListener(this);
        search_tag_t5.setOnClickListener(this);
        search_tag_t6.setOnClickListener(this);
        search_tag_t7.setOnClickListener(this);
        search_tag_t8.setOnClickListener(this);
        search_tag_t9.setOnClickListener(this);

    }

    /**
     * Removes the entry equal to s from tag_list by index; since onClick only adds a label when
     * its view becomes selected, each label is in the list at most once and at most one entry is
     * removed. Example: with the list [A, B] and s = B, index 1 matches and the list becomes [A];
     * an s that is not in the list leaves it unchanged.
     */
    private void chooseTag(String s){
        for (int i =0;i<tag_list.size();i++){
            if (tag_list.get(i).toString().equals(s)){
                tag_list.remove(i);
            }
        }
    }

    /**
     * Each option case reads its own view tag to choose between selecting (tag null) and
     * deselecting (tag "check"), so a second click on the same option undoes the first one.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Selecting this option also clears the other sex option's tag and woman, so the two
            // stay exclusive; deselecting clears only man and leaves the other option as it was.
            case R.id.search_sex_t1://性别
                if (search_sex_t1.getTag() == null){
                    setSexBackground(search_sex_t1,search_sex_t2);
                    search_sex_t1.setTag("check");
                    man = "m";
                    // This tag has to be cleared here because setSexBackground changes only
                    // backgrounds; if it kept "check", the next click on the other option would
                    // take its deselect branch instead of selecting it.
                    search_sex_t2.setTag(null);
                    woman = "";
                }else{
                    search_sex_t1.setBackgroundResource(R.drawable.tag_off);
                    search_sex_t1.setTag(null);
                    man = "";

                }
                break;
            // Mirror of the case above: selecting sets woman to "w" and clears man and the other
            // option's tag, deselecting clears only woman.
            case R.id.search_sex_t2:
                if (search_sex_t2.getTag() == null){
                    setSexBackground(search_sex_t2,search_sex_t1);
                    search_sex_t2.setTag("check");
                    woman = "w";
                    search_sex_t1.setTag(null);
                    man = "";
                }else{
                    search_sex_t2.setBackgroundResource(R.drawable.tag_off);
                    search_sex_t2.setTag(null);
                    woman = "";
                }
                break;
            // Age options are single-choice: setAgaBackground turns the other three off and clears
            // their tags, and string_age is overwritten, so it always holds the value of the one
            // selected option. Example: with "20-25" selected, tapping this option clears that
            // option's tag and sets string_age to "0-20".
            case R.id.search_age_t1://年龄
                if (search_age_t1.getTag() == null){
                    setAgaBackground(search_age_t1,search_age_t2,search_age_t3,search_age_t4);
                    search_age_t1.setTag("check");
                    string_age = "0-20";
                }else{
                    // Deselecting empties string_age, so no age range is sent unless another age
                    // option is picked.
                    search_age_t1.setBackgroundResource(R.drawable.tag_off);
                    search_age_t1.setTag(null);
                    string_age = "";
                }
                break;
            case R.id.search_age_t2:
                if (search_age_t2.getTag() == null){
                    setAgaBackground(search_age_t2,search_age_t1,search_age_t3,search_age_t4);
                    search_age_t2.setTag("check");
                    string_age = "20-25";
                }else{
                    search_age_t2.setBackgroundResource(R.drawable.tag_off);
                    search_age_t2.setTag(null);
                    string_age= "";
                }
                break;
            case R.id.search_age_t3:
                if (search_age_t3.getTag() == null){
                    setAgaBackground(search_age_t3,search_age_t1,search_age_t2,search_age_t4);
                    search_age_t3.setTag("check");
                    string_age = "26-30";
                }else{
                    string_age = "";
                    search_age_t3.setBackgroundResource(R.drawable.tag_off);
                    search_age_t3.setTag(null);
                }
                break;
            // Last age option; its helper call passes the other three in order t1, t2, t3.
            case R.id.search_age_t4:
                if (search_age_t4.getTag() == null){
                    setAgaBackground(search_age_t4,search_age_t1,search_age_t2,search_age_t3);
                    search_age_t4.setTag("check");
                    string_age = "30-100";
                }else{
                    search_age_t4.setBackgroundResource(R.drawable.tag_off);
                    search_age_t4.setTag(null);
                    string_age = "";
                }
                break;
            // Toggles only its own background and tag: it sets no height value and is never passed
            // to setWeight_Height_Background by options t2 to t9, so it can stay selected beside
            // one of them and on its own does not satisfy the search button's check.
            case R.id.search_height_t1://身高
                if (search_height_t1.getTag() == null){
                    search_height_t1.setBackgroundResource(R.drawable.tag_on);
                    search_height_t1.setTag("check");
                }else{
                    search_height_t1.setBackgroundResource(R.drawable.tag_off);
                    search_height_t1.setTag(null);
                }
                break;
            // Options t2 to t9 are single-choice: the helper gets this option first and the seven
            // other ranged options after it, turns those off and clears their tags, and
            // string_height is overwritten with this option's range.
            case R.id.search_height_t2:
                if (search_height_t2.getTag() == null){
                    setWeight_Height_Background(search_height_t2,search_height_t3,search_height_t4,search_height_t5,
                            search_height_t6,search_height_t7,search_height_t8,search_height_t9);
                    search_height_t2.setTag("check");
                    string_height = "0-150";
                }else{
                    search_height_t2.setBackgroundResource(R.drawable.tag_off);
                    search_height_t2.setTag(null);
                    string_height = "";

                }
                break;
            case R.id.search_height_t3:
                if (search_height_t3.getTag() == null){
                    setWeight_Height_Background(search_height_t3,search_height_t2,search_height_t4,search_height_t5,
                            search_height_t6,search_height_t7,search_height_t8,search_height_t9);
                    search_height_t3.setTag("check");
                    string_height = "150-155";
                }else{
                    search_height_t3.setBackgroundResource(R.drawable.tag_off);
                    search_height_t3.setTag(null);
                    string_height = "";
                }
                break;
            case R.id.search_height_t4:
                // Only the first argument is special to the helper; the other seven are turned off
                // and cleared alike, so the order in which they are listed does not matter.
                if (search_height_t4.getTag() == null){
                    setWeight_Height_Background(search_height_t4,search_height_t3,search_height_t2,search_height_t5,
                            search_height_t6,search_height_t7,search_height_t8,search_height_t9);
                    search_height_t4.setTag("check");
                    string_height = "156-160";
                }else{
                    search_height_t4.setBackgroundResource(R.drawable.tag_off);
                    search_height_t4.setTag(null);
                    string_height = "";
                }
                break;
            case R.id.search_height_t5:
                if (search_height_t5.getTag() == null){
                    setWeight_Height_Background(search_height_t5,search_height_t4,search_height_t3,search_height_t2,
                            search_height_t6,search_height_t7,search_height_t8,search_height_t9);
                    search_height_t5.setTag("check");
                    string_height = "161-165";
                }else{
                    search_height_t5.setBackgroundResource(R.drawable.tag_off);
                    search_height_t5.setTag(null);
                    string_height = "";
                }
                break;
            case R.id.search_height_t6:
                if (search_height_t6.getTag() == null){
                    setWeight_Height_Background(search_height_t6,search_height_t5,search_height_t4,search_height_t3,search_height_t2,
                            search_height_t7,search_height_t8,search_height_t9);
                    search_height_t6.setTag("check");
                    string_height = "166-170";
                }else{
                    search_height_t6.setBackgroundResource(R.drawable.tag_off);
                    search_height_t6.setTag(null);
                    string_height = "";
                }
                break;
            case R.id.search_height_t7:
                if (search_height_t7.getTag() == null){
                    setWeight_Height_Background(search_height_t7,search_height_t6,search_height_t5,search_height_t4,search_height_t3,search_height_t2,
                            search_height_t8,search_height_t9);
                    search_height_t7.setTag("check");
                    string_height = "171-175";
                }else{
                    search_height_t7.setBackgroundResource(R.drawable.tag_off);
                    search_height_t7.setTag(null);
                    string_height = "";
                }
                break;
            case R.id.search_height_t8:
                if (search_height_t8.getTag() == null){
                    setWeight_Height_Background(search_height_t8,search_height_t7,search_height_t6,search_height_t5,search_height_t4,search_height_t3,search_height_t2,
                            search_height_t9);
                    search_height_t8.setTag("check");
                    string_height = "176-180";
                }else{
                    search_height_t8.setBackgroundResource(R.drawable.tag_off);
                    search_height_t8.setTag(null);
                    string_height = "";
                }
                break;
            // Top height option; selecting it sets string_height to "180-220" and clears t2 to t8.
            case R.id.search_height_t9:
                if (search_height_t9.getTag() == null){
                    setWeight_Height_Background(search_height_t9,search_height_t8,search_height_t7,search_height_t6,search_height_t5,
                            search_height_t4,search_height_t3,search_height_t2);
                    search_height_t9.setTag("check");
                    string_height = "180-220";
                }else{
                    search_height_t9.setBackgroundResource(R.drawable.tag_off);
                    search_height_t9.setTag(null);
                    string_height = "";
                }
                break;
            // Like height option t1, this toggles only its own look and tag, sets no weight value
            // and is left out of every helper call below.
            case R.id.search_weight_t1://体重
                if (search_weight_t1.getTag() == null){
                    search_weight_t1.setBackgroundResource(R.drawable.tag_on);
                    search_weight_t1.setTag("check");
                }else{
                    search_weight_t1.setBackgroundResource(R.drawable.tag_off);
                    search_weight_t1.setTag(null);
                }
                break;
            // Weight options t2 to t9 work like the height ones: the helper clears the seven
            // others and string_weihgt takes this option's range, or "" on deselect.
            case R.id.search_weight_t2:
                if (search_weight_t2.getTag() == null){
                    setWeight_Height_Background(search_weight_t2,search_weight_t3,search_weight_t4,search_weight_t5,
                            search_weight_t6,search_weight_t7,search_weight_t8,search_weight_t9);
                    search_weight_t2.setTag("check");
                    string_weihgt = "0-40";
                }else{
                    search_weight_t2.setBackgroundResource(R.drawable.tag_off);
                    search_weight_t2.setTag(null);
                    string_weihgt = "";

                }
                break;
            case R.id.search_weight_t3:
                // The background is set to tag_on here and again by the helper, so the order of
                // these lines does not change the outcome.
                if (search_weight_t3.getTag() ==null){
                    search_weight_t3.setBackgroundResource(R.drawable.tag_on);
                    search_weight_t3.setTag("check");
                    setWeight_Height_Background(search_weight_t3,search_weight_t2,search_weight_t4,search_weight_t5,
                            search_weight_t6,search_weight_t7,search_weight_t8,search_weight_t9);
                    string_weihgt = "40-45";
                }else{
                    search_weight_t3.setBackgroundResource(R.drawable.tag_off);
                    search_weight_t3.setTag(null);
                    string_weihgt = "";
                }
                break;
            case R.id.search_weight_t4:
                if (search_weight_t4.getTag() == null){
                    search_weight_t4.setBackgroundResource(R.drawable.tag_on);
                    search_weight_t4.setTag("check");
                    setWeight_Height_Background(search_weight_t4,search_weight_t3,search_weight_t2,search_weight_t5,
                            search_weight_t6,search_weight_t7,search_weight_t8,search_weight_t9);
                    string_weihgt = "46-50";
                }else{
                    search_weight_t4.setBackgroundResource(R.drawable.tag_off);
                    search_weight_t4.setTag(null);
                    string_weihgt = "";
                }
                break;
            case R.id.search_weight_t5:
                if (search_weight_t5.getTag() == null){
                    search_weight_t5.setBackgroundResource(R.drawable.tag_on);
                    search_weight_t5.setTag("check");
                    setWeight_Height_Background(search_weight_t5,search_weight_t4,search_weight_t3,search_weight_t2,
                            search_weight_t6,search_weight_t7,search_weight_t8,search_weight_t9);
                    string_weihgt = "51-55";
                }else{
                    search_weight_t5.setBackgroundResource(R.drawable.tag_off);
                    search_weight_t5.setTag(null);
                    string_weihgt = "";
                }
                break;
            case R.id.search_weight_t6:
                if (search_weight_t6.getTag() == null){
                    search_weight_t6.setBackgroundResource(R.drawable.tag_on);
                    setWeight_Height_Background(search_weight_t6,search_weight_t5,search_weight_t4,search_weight_t3,search_weight_t2,
                            search_weight_t7,search_weight_t8,search_weight_t9);
                    search_weight_t6.setTag("check");
                    string_weihgt = "56-60";
                }else{
                    search_weight_t6.setBackgroundResource(R.drawable.tag_off);
                    search_weight_t6.setTag(null);
                    string_weihgt = "";
                }
                break;
            // The helper list skips t7 itself and names the other seven ranged options, t2 to t6,
            // t8 and t9, in a different order, which the helper treats the same.
            case R.id.search_weight_t7:
                if (search_weight_t7.getTag() == null){
                    search_weight_t7.setBackgroundResource(R.drawable.tag_on);
                    search_weight_t7.setTag("check");
                    setWeight_Height_Background(search_weight_t7,search_weight_t5,search_weight_t4,search_weight_t3,search_weight_t2,
                            search_weight_t6,search_weight_t8,search_weight_t9);
                    string_weihgt = "61-65";
                }else{
                    search_weight_t7.setBackgroundResource(R.drawable.tag_off);
                    search_weight_t7.setTag(null);
                    string_weihgt = "";
                }
                break;
            case R.id.search_weight_t8:
                if (search_weight_t8.getTag() == null){
                    search_weight_t8.setBackgroundResource(R.drawable.tag_on);
                    search_weight_t8.setTag("check");
                    setWeight_Height_Background(search_weight_t8,search_weight_t5,search_weight_t4,search_weight_t3,search_weight_t2,
                            search_weight_t6,search_weight_t7,search_weight_t9);
                    string_weihgt = "66-70";
                }else{
                    search_weight_t8.setBackgroundResource(R.drawable.tag_off);
                    search_weight_t8.setTag(null);
                    string_weihgt = "";
                }
                break;

            // Top weight option; selecting it sets string_weihgt to "70-150" and clears weight
            // options t2 to t8.
            case R.id.search_weight_t9:
                if (search_weight_t9.getTag() == null){
                    search_weight_t9.setBackgroundResource(R.drawable.tag_on);
                    search_weight_t9.setTag("check");
                    setWeight_Height_Background(search_weight_t9,search_weight_t8,search_weight_t5,
                            search_weight_t4,search_weight_t3,search_weight_t2,search_weight_t6,search_weight_t7);
                    string_weihgt = "70-150";
                }else{
                    search_weight_t9.setBackgroundResource(R.drawable.tag_off);
                    search_weight_t9.setTag(null);
                    string_weihgt = "";
                }
                break;
            // Toggles only its look and tag; no label is added to tag_list, so selecting just this
            // option still leaves the search button showing the toast.
            case R.id.search_tag_t1://标签
                if (search_tag_t1.getTag() == null){
                    search_tag_t1.setBackgroundResource(R.drawable.tag_on);
                    search_tag_t1.setTag("check");
                }else{
                    search_tag_t1.setBackgroundResource(R.drawable.tag_off);
                    search_tag_t1.setTag(null);
                }
                break;
            // Tag options are multi-choice: selecting appends this option's label to tag_list,
            // deselecting removes it through chooseTag, and no other option is touched.
            case R.id.search_tag_t2:
                if (search_tag_t2.getTag() == null){
                    search_tag_t2.setBackgroundResource(R.drawable.tag_on);
                    search_tag_t2.setTag("check");
                    tag_list.add("知性");
                }else{
                    search_tag_t2.setBackgroundResource(R.drawable.tag_off);
                    search_tag_t2.setTag(null);
                    chooseTag("知性");
                }
                break;
            case R.id.search_tag_t3:
                if (search_tag_t3.getTag() ==null){
                    search_tag_t3.setBackgroundResource(R.drawable.tag_on);
                    search_tag_t3.setTag("check");
                    tag_list.add("萝莉");
                }else{
                    search_tag_t3.setBackgroundResource(R.drawable.tag_off);
                    search_tag_t3.setTag(null);
                    chooseTag("萝莉");
                }
                break;
            case R.id.search_tag_t4:
                if (search_tag_t4.getTag() == null){
                    search_tag_t4.setBackgroundResource(R.drawable.tag_on);
                    search_tag_t4.setTag("check");
                    tag_list.add("性感");
                }else{
                    search_tag_t4.setBackgroundResource(R.drawable.tag_off);
                    search_tag_t4.setTag(null);
                    chooseTag("性感");
                }
                break;
            case R.id.search_tag_t5:
                if (search_tag_t5.getTag() == null){
                    search_tag_t5.setBackgroundResource(R.drawable.tag_on);
                    search_tag_t5.setTag("check");
                    tag_list.add("成熟");
                }else{
                    search_tag_t5.setBackgroundResource(R.drawable.tag_off);
                    search_tag_t5.setTag(null);
                    chooseTag("成熟");
                }
                break;
            case R.id.search_tag_t6:
                if (search_tag_t6.getTag() == null){
                    search_tag_t6.setBackgroundResource(R.drawable.tag_on);
                    search_tag_t6.setTag("check");
                    tag_list.add("肌肉");
                }else{
                    search_tag_t6.setBackgroundResource(R.drawable.tag_off);
                    search_tag_t6.setTag(null);
                    chooseTag("肌肉");
                }
                break;
            case R.id.search_tag_t7:
                if (search_tag_t7.getTag() == null){
                    search_tag_t7.setBackgroundResource(R.drawable.tag_on);
                    search_tag_t7.setTag("check");
                    tag_list.add("鲜肉");
                }else{
                    search_tag_t7.setBackgroundResource(R.drawable.tag_off);
                    search_tag_t7.setTag(null);
                    chooseTag("鲜肉");
                }
                break;
            case R.id.search_tag_t8:
                if (search_tag_t8.getTag() == null){
                    search_tag_t8.setBackgroundResource(R.drawable.tag_on);
                    search_tag_t8.setTag("check");
                    tag_list.add("浪漫");
                }else{
                    search_tag_t8.setBackgroundResource(R.drawable.tag_off);
                    search_tag_t8.setTag(null);
                    chooseTag("浪漫");
                }
                break;
            case R.id.search_tag_t9:
                if (search_tag_t9.getTag() == null){
                    search_tag_t9.setBackgroundResource(R.drawable.tag_on);
                    search_tag_t9.setTag("check");
                    tag_list.add("逗趣");
                }else{
                    search_tag_t9.setBackgroundResource(R.drawable.tag_off);
                    search_tag_t9.setTag(null);
                    chooseTag("逗趣");
                }
                break;
            // The result is built only when at least one filter is set: a non-empty age, height or
            // weight range, a sex value, or a non-empty tag list. Example: with only height option
            // t1 selected, every string is "" and the list is empty, so the toast is shown and the
            // screen stays open.
            case R.id.search_btn:
                if (!string_weihgt.equals("")||!string_age.equals("")||!string_height.equals("")
                        ||!woman.equals("")||!man.equals("")||tag_list.size()!=0){
                    // The extras below are put on the same Intent object that is handed to
                    // setResult, and finish is called only after all of them are added.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    // Every key is always written; unset filters go out as empty strings and an
                    // unselected tag set as an empty list rather than being left out.
                    intent.putExtra("string_weihgt",string_weihgt);
                    intent.putExtra("string_age",string_age);
                    intent.putExtra("string_height",string_height);
                    intent.putStringArrayListExtra("tag_list",tag_list);
                    intent.putExtra("string_woman",woman);
                    intent.putExtra("string_man",man);
                    // Finishing the activity delivers the result set above to whichever activity
                    // started it and closes this screen.
                    getActivity().finish();
                }else{
                    // Shown when no filter is set; no result is set and the activity is not
                    // finished.
                    Toast.makeText(getActivity(),"请选择筛选条件",Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
    /**
     * The background helpers change looks; the age, height and weight helpers also clear the other
     * options' tags. Callers remain responsible for the chosen view's tag and the filter values that
     * decide what is actually sent.
     */
    private void setSexBackground(TextView tv_1,TextView tv_2){
        // tv_1 is the option being selected and tv_2 the other one; unlike the other helpers this
        // one leaves tv_2's tag alone, which is why both sex cases clear it themselves.
        tv_1.setBackgroundResource(R.drawable.tag_on);
        tv_2.setBackgroundResource(R.drawable.tag_off);
    }

    /**
     * tv_1 is the age option being selected and tv_2 to tv_4 are the other three; for age option
     * t3 the call passes t3, t1, t2, t4.
     */
    private void setAgaBackground(TextView tv_1,TextView tv_2,TextView tv_3,TextView tv_4){
        tv_1.setBackgroundResource(R.drawable.tag_on);
        tv_2.setBackgroundResource(R.drawable.tag_off);
        tv_3.setBackgroundResource(R.drawable.tag_off);
        tv_4.setBackgroundResource(R.drawable.tag_off);
        // Clearing these tags lets the next click on any of the other three take the select branch
        // instead of the deselect one.
        tv_2.setTag(null);
        tv_3.setTag(null);
        tv_4.setTag(null);
    }

    /**
     * Used by height and weight options t2 to t9; tv_1 is the option being selected and tv_2 to
     * tv_8 its seven siblings, so option t1 of either group is never turned off or cleared here.
     */
    private void setWeight_Height_Background(TextView tv_1,TextView tv_2,TextView tv_3,TextView tv_4,
                                             TextView tv_5,TextView tv_6,TextView tv_7,TextView tv_8){
        tv_1.setBackgroundResource(R.drawable.tag_on);
        tv_2.setBackgroundResource(R.drawable.tag_off);
        tv_3.setBackgroundResource(R.drawable.tag_off);
        tv_4.setBackgroundResource(R.drawable.tag_off);
        tv_5.setBackgroundResource(R.drawable.tag_off);
        tv_6.setBackgroundResource(R.drawable.tag_off);
        tv_7.setBackgroundResource(R.drawable.tag_off);
        tv_8.setBackgroundResource(R.drawable.tag_off);
        // Without these, a sibling that looks off would still carry "check", and its next click
        // would blank the range instead of selecting it.
        tv_2.setTag(null);
        tv_3.setTag(null);
        tv_4.setTag(null);
        tv_5.setTag(null);
        tv_6.setTag(null);
        tv_7.setTag(null);
        tv_8.setTag(null);
    }
}
