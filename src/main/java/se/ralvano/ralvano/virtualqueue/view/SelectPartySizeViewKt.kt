package se.ralvano.ralvano.virtualqueue.view
