/*
 * Records a dictionary search on a background thread. An existing history entry for the same text
 * has its count raised by one and its last search time taken from the new entry; otherwise the new
 * entry is saved as given.
 */
package unnamed;

import android.os.AsyncTask;

import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.util.LogUtil;
import com.norbera.voa.word.model.SearchHistory;

/**
 * 保存搜索历史记录<br>
 * 同时检查是否存在这个词
 * 
 * @ClassName: SaveSearchHistoryTask
 */

public final class SaveSearchHistoryTask extends AsyncTask<SearchHistory, Void, Void>
{
    final CourseUseServiceActivity activity;

    public SaveSearchHistoryTask(CourseUseServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(SearchHistory... histories)
    {
        SearchHistory history = histories[0];

        try {
            // 查询历史记录是否存在,若不存在,添加此历史记录
            SearchHistory word = CourseUseServiceActivity.getSearchHistoryService(this.activity).queryForWord(history.getText());
            // 若存在,更新查询次数和查询日期,否则添加此词的查询历史
            if (word != null) {
                // For example, an entry searched 3 times becomes 4; in this case the stored
                // record, not the argument, is what gets saved.
                word.setCount(word.getCount() + 1);
                word.setLastSearchTime(history.getLastSearchTime());
            } else {
                word = history;
            }
            CourseUseServiceActivity.getSearchHistoryService(this.activity).save(word);
        }
        catch (Exception e) {
            LogUtil.e(CourseUseServiceActivity.class.getSimpleName(), e.getMessage());
        }

        return null;
    }
}
