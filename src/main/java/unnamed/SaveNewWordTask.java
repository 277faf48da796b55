/*
 * Adds a new word on a background thread unless the new-word service already holds a word with the
 * same text, and tells the user the outcome. saveNewWord returns a status code, and onPostExecute
 * maps it to a toast.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.norbera.voa.R;
import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.util.LogUtil;
import com.norbera.voa.word.model.NewWord;

/**
 * 添加生词<br>
 * 若数据库中已存在则提示用户
 * 
 * @ClassName: SaveNewWordTask
 */
final public class SaveNewWordTask extends AsyncTask<NewWord, Void, Integer>
{
    final CourseUseServiceActivity activity;

    public SaveNewWordTask(CourseUseServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(NewWord... newWords)
    {
        return this.saveNewWord(newWords);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        // A result of 0, from an exception, shows no toast; the error reaches only the log.
        if (result == 1) {
            Toast.makeText(this.activity, R.string.title_word_exist,
                    Toast.LENGTH_SHORT).show();
        }
        else if (result == 2) {
            Toast.makeText(this.activity, R.string.title_word_save_succ,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加生词，并返回状态<br>
     * 0 : 错误<br>
     * 1 : 已存在<br>
     * 2 : 成功<br>
     */
    private Integer saveNewWord(NewWord... newWords)
    {
        int result = 0;
        NewWord word = newWords[0];
        try {
            //查询词典是否存在,若不存在,添加此生词
            if (CourseUseServiceActivity.getNewWordService(activity).queryForWord(word.getText()) == null) {
                CourseUseServiceActivity.getNewWordService(activity).save(word);
                result = 2;
            }
            else {
                result = 1;
            }
        }
        catch (Exception e) {
            LogUtil.e(CourseUseServiceActivity.class.getSimpleName(), e.getMessage());
        }
        return result;
    }
}
