package se.ralvano.ralvano.today.superfour
