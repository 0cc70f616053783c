/*
 * Supplies one ProductListingFragment page per category, with each tab titled by the category's
 * name in the app language read at construction.
 */
package com.calmelix.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calmelix.fragments.ProductListingFragment;
import com.calmelix.models.Category;
import com.calmelix.utils.Helper;

import java.util.ArrayList;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Category> categories = new ArrayList<>();
    int language = 1;
    Context context;

    public CategoryPagerAdapter(Context context , FragmentManager fm , ArrayList<Category> categories) {
        super(fm);
        this.context = context;
        this.categories = categories;
        language = Helper.getLanguageCode(context);
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so each
     * call builds a new instance for that category.
     */
    @Override
    public Fragment getItem(int position) {
        // position of the fragment inside the list.
        return ProductListingFragment.newInstance(categories.get(position));
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title when no CategoryInfo entry matches the language, or when the
        // category has no info entries.
        String catName = "";
        for(Category.CategoryInfo info :categories.get(position).getCategoryInfo()){
            if(info.getLanguage_id() == language){
                catName = info.getCategory_name();
                break;
            }
        }
        return catName;
    }
}
