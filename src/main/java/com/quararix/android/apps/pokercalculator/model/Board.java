package com.quararix.android.apps.pokercalculator.model;

import com.quararix.android.apps.pokercalculator.model.card.CardCode;

/**
 * Five community card slots. Empty slots hold CardCode.NONE, and filled cards are kept packed at
 * the front.
 */
public class Board {

    private CardCode[] cards = new CardCode[5];

    public Board () {
        clear();
    }

    public void clear () {
        for (int i = 0; i < cards.length; i++) {
            cards[i] = CardCode.NONE;
        }
    }


    public CardCode[] getCards () {
        return cards;
    }

    // Устанавливает карту на позицию активной кнопки на борде (board) и сдвигает карты влево
    // Возвращаемое значение - следующая активная кнопка или -1
    public int setCard (CardCode card, int activeButton) {

        if (card == null) return -1;

        if (!(activeButton >= 0 && activeButton < cards.length)) return -1;

        cards[activeButton] = card;
        // Compaction runs after every write, so the returned button points at the first empty
        // slot. Example: with [A,K,NONE,NONE,NONE], setting Q at 4 gives [A,K,Q,NONE,NONE] and
        // returns 3.
        int nextActive = getNextFreePositionAfterSort();

        if (card == CardCode.NONE) {
            // это сброс: если есть свободная позиция, отличная от текущей, то
            // остаемся там где есть, иначе активной кнопки нет
            if (nextActive > 0 && nextActive != activeButton)
                return activeButton;
            else
                return -1;
        } else {
            if (nextActive < 0) {
                // свободных кнопок нет, но возможно есть доступная кнопка справа
                if (activeButton < cards.length - 1)
                    return activeButton + 1;
            } else {
                return nextActive;
            }
        }

        return -1;
    }


    // Функция сдвигает пустые значения в конец массива, сохраняя порядок
    // остальных элементов, затем ищет первое пустое значение и
    // возвращает его позицию в массиве
    protected int getNextFreePositionAfterSort() {
        // сначала сортируем все элементы массива
        for (int i = 0; i < cards.length - 1; i++)
            for (int j = i + 1; j < cards.length; j++) {
                // The compaction is stable: [NONE,A,NONE,B,NONE] becomes [A,B,NONE,NONE,NONE] and
                // 2 is returned.
                if (cards[i] == CardCode.NONE && cards[j] != CardCode.NONE) {
                    cards[i] = cards[j];
                    cards[j] = CardCode.NONE;
                }
            }

        // затем ищем первое пустое значение
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] == CardCode.NONE)
                return i;
        }

        return -1;
    }


}
