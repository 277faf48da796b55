/*
 * Adds a Word to the dictionary table on a background thread only when no word with the same text
 * is found. An existing entry is left untouched, and any exception is only logged.
 */
package unnamed;

import android.os.AsyncTask;

import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.util.LogUtil;
import com.norbera.voa.word.model.Word;

/**
 * 保存生词到词典表
 */
public final class SaveWordTask extends AsyncTask<Word, Void, Void>
{
    final CourseUseServiceActivity activity;

    public SaveWordTask(CourseUseServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Word... words)
    {
        // Only words[0] is used; any further words are ignored.
        Word word = words[0];

        try {
            //查询词典是否存在,若不存在,添加此生词
            if (CourseUseServiceActivity.getWordService(this.activity).queryForWord(word.getText()) == null) {
                CourseUseServiceActivity.getWordService(this.activity).save(word);
            }
        }
        catch (Exception e) {
            LogUtil.e(CourseUseServiceActivity.class.getSimpleName(), e.getMessage());
        }
        return null;
    }
}
