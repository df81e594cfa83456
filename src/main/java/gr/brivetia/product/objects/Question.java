package gr.brivetia.product.objects;

/**
 * One question of a form: its title, its input format ("Editext", "Checkbox", "RadioGroup",
 * "Smile") and the answer given.
 */
public class Question {
    private String title;
    private String format;
    private String answer;

    public String getTitle() {
        return title;
    }

    public String getFormat() {
        return format;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
